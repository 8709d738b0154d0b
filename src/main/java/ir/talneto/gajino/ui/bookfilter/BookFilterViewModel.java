package ir.talneto.gajino.ui.bookfilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ir.talneto.gajino.app.App;
import ir.talneto.gajino.model.data.dto.BookFilterData;
import ir.talneto.gajino.model.remote.api.UserEducationService;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;

/**
 * Loads the values the book filter offers.
 */
public class BookFilterViewModel extends ViewModel {

    /**
     * The filter values; null when the request fails or the reply has no result.
     */
    public final MutableLiveData<BookFilterData> filterData = new MutableLiveData<>();

    /**
     * Requests the filter values and posts them to filterData.
     */
    public void getFiltersData() {
        UserEducationService.getInstance().getWebService().getFiltersData(1)
                .enqueue(new WebResponseCallback<BookFilterData>(App.getInstance()) {
                    @Override
                    public void onResponse(WebResponse<BookFilterData> response) {
                        filterData.postValue(response.result);
                    }

                    @Override
                    public void onFailure() {
                        filterData.postValue(null);
                    }
                });
    }
}
