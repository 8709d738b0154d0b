package ir.talneto.gajino.ui.profile.invitefriends;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CustomerRefrenceModel;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The user's own referral code, put into invitation links. */
public class InviteFriendsViewModel extends AndroidViewModel {

    /** The referral service (base URL BASE_URL_REFERENCE); no interface of the network core declares it. */
    public interface CustomerReferenceApi {
        @GET("api/v{api-version}/CustomerReference/GetSelfReference")
        Call<WebResponse<CustomerRefrenceModel>> getSelfReference(@Path("api-version") int apiVersion);
    }

    private static class CustomerReferenceService extends WebBase<CustomerReferenceApi> {
        CustomerReferenceService() {
            super(CustomerReferenceApi.class);
        }
    }

    public final MutableLiveData<CustomerRefrenceModel> customerReference = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public InviteFriendsViewModel(@NonNull Application application) {
        super(application);
    }

    public void getInvitationCode() {
        new CustomerReferenceService().<CustomerReferenceApi>getWebService(WebBase.BASE_URL_REFERENCE)
                .getSelfReference(1)
                .enqueue(new WebResponseCallback<CustomerRefrenceModel>(getApplication()) {
                    @Override
                    public void onResponse(WebResponse<CustomerRefrenceModel> response) {
                        if (response.result != null)
                            customerReference.setValue(response.result);
                        else
                            errorMessage.setValue(response.message != null ? response.message
                                    : getApplication().getString(R.string.error_in_fetch_data));
                    }

                    @Override
                    public void onFailure() {
                        errorMessage.setValue(getApplication().getString(R.string.error_in_fetch_data));
                    }
                });
    }
}
