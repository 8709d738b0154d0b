/*
 * Fetches purchase-screen data through two Retrofit services that return RxJava Singles, and hands
 * the results to the UI through LiveData. Each public method starts one request on the IO
 * scheduler and moves back to the main thread for the result, so setValue is called on the main
 * thread. Each subscription goes into one CompositeDisposable, which onCleared clears. Voucher and
 * terms results are stored in plain fields before their status LiveData is set, so an observer can
 * read the field as soon as the status arrives.
 */
package ir.talneto.gajino.ui.payment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import ir.talneto.gajino.model.data.dto.GateWay;
import ir.talneto.gajino.model.data.dto.PackageHistory;
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions;
import ir.talneto.gajino.model.data.dto.UserPackageOrderDTO;
import ir.talneto.gajino.model.data.dto.VoucherModel;
import ir.talneto.gajino.model.data.dto.VoucherResult;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.rx.PackageRxApi;
import ir.talneto.gajino.model.remote.rx.PackageRxService;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Purchase screens' data: the invoice (gateways, voucher check, terms, free activation), the
 * report of one purchase and the purchase history. Each status LiveData posts false on failure.
 */
public class PaymentViewModel extends ViewModel {

    /** The list of banking gateways; no interface of the tree declares it. */
    interface BankGatewayApi {
        /**
         * The api-version path segment comes from the int argument, so getBankGateways(1) requests
         * api/v1/Payment/GetBankingPortals.
         */
        @GET("api/v{api-version}/Payment/GetBankingPortals")
        Single<WebResponse<List<GateWay>>> getBankGateways(@Path("api-version") int apiVersion);
    }

    /**
     * Binds BankGatewayApi to WebBase. getBankGateway builds a new one on every call and takes its
     * web service from it.
     */
    private static class BankGatewayService extends WebBase<BankGatewayApi> {
        BankGatewayService() {
            super(BankGatewayApi.class);
        }
    }

    /**
     * Set to true only after voucherResult holds the new response. On failure it is set to false
     * and voucherResult keeps the result of the last successful check, or null if there was none.
     */
    public final MutableLiveData<Boolean> checkVoucherMutableLiveDataResult = new MutableLiveData<>();
    public VoucherResult voucherResult;

    public final MutableLiveData<List<GateWay>> gatewaysLiveData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> packageTermsAndConditionsMutableLiveDataStatus = new MutableLiveData<>();
    public PackageTermsAndConditions packageTermsAndConditions;

    public final MutableLiveData<Boolean> paymentStatusLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> doPaymentStatusLiveData = new MutableLiveData<>();

    public final MutableLiveData<PackageHistory> lastPackageHistoryLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<PackageHistory>> packageHistoryListLiveData = new MutableLiveData<>();

    /**
     * Collects every subscription started by the request methods, so onCleared can stop all of
     * them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Looks up the shared PackageRxService instance on each call instead of keeping a reference to
     * it.
     */
    private PackageRxApi api() {
        return PackageRxService.Companion.getInstance().getWebService();
    }

    /**
     * A failed request and a null result both post null, so observers of gatewaysLiveData cannot
     * tell them apart.
     */
    public void getBankGateway() {
        disposables.add(new BankGatewayService().getWebService()
                .getBankGateways(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> gatewaysLiveData.setValue(response.result),
                        throwable -> gatewaysLiveData.setValue(null)));
    }

    public void checkVoucherV2(VoucherModel body) {
        disposables.add(api().checkVoucher(1, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Assigned before the LiveData changes, so an observer reacting to true reads
                    // this response and not an older one.
                    voucherResult = response.result;
                    checkVoucherMutableLiveDataResult.setValue(true);
                }, throwable -> checkVoucherMutableLiveDataResult.setValue(false)));
    }

    public void getTermsAndConditions() {
        disposables.add(api().getPackageTermsAndConditions(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    packageTermsAndConditions = response.result;
                    // A successful call with a null result still reports false. On failure the
                    // field keeps whatever terms were loaded before.
                    packageTermsAndConditionsMutableLiveDataStatus.setValue(response.result != null);
                }, throwable -> packageTermsAndConditionsMutableLiveDataStatus.setValue(false)));
    }

    /** Records an order that needs no payment step (a free package). */
    public void paymentSuccess(UserPackageOrderDTO order) {
        disposables.add(api().paymentSuccess(1, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> paymentStatusLiveData.setValue(Boolean.TRUE.equals(response.result)),
                        throwable -> paymentStatusLiveData.setValue(false)));
    }

    /** Loads the last purchase of the package detail; null on failure. */
    public void getLastPackageHistory(long packageDetailId) {
        // A null result and a failure both post null here.
        disposables.add(api().getLastPackageHistory(1, packageDetailId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> lastPackageHistoryLiveData.setValue(response.result),
                        throwable -> lastPackageHistoryLiveData.setValue(null)));
    }

    /** Loads the user's purchase history; null on failure. */
    public void getPackageHistoryList() {
        disposables.add(api().getHistory(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> packageHistoryListLiveData.setValue(response.result),
                        throwable -> packageHistoryListLiveData.setValue(null)));
    }

    @Override
    protected void onCleared() {
        // Disposing the pending requests stops their callbacks from setting LiveData after the
        // ViewModel has been cleared.
        disposables.clear();
        super.onCleared();
    }
}
