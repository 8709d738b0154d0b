/*
 * Holds the profile screen's state in LiveData fields and fills each one from an asynchronous
 * remote call. Every load method enqueues its request and posts the result, or null on failure,
 * through postValue, so observers get updates even though the callbacks may run off the main
 * thread. loadActivePackages reads the current user from userLiveData, so it only sends a request
 * after getUserBaseInfo has delivered a user. Returned packages are reordered so that those
 * matching the user's field come first, with the one that also matches the user's grade at the
 * very front. logout raises a flag while its request is pending and posts the outcome to
 * logoutResult.
 */
package ir.talneto.gajino.ui.profile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.dto.Package;
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions;
import ir.talneto.gajino.model.data.dto.User;
import ir.talneto.gajino.model.remote.api.AuthorizationService;
import ir.talneto.gajino.model.remote.api.GeneralService;
import ir.talneto.gajino.model.remote.api.OnlineExamApi;
import ir.talneto.gajino.model.remote.api.OnlineExamService;
import ir.talneto.gajino.model.remote.api.PackageApi;
import ir.talneto.gajino.model.remote.api.PackageService;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.util.ActionLiveData;
import ir.talneto.gajino.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileViewModel extends AndroidViewModel {

    /**
     * Last fetched user, or null after a failed fetch; both loadActivePackages and sortPackages
     * read it to build the request and to personalise the order.
     */
    MutableLiveData<User> userLiveData = new MutableLiveData<>();
    /**
     * Sorted active packages: null when the request fails, and an empty list when the server
     * returns no result.
     */
    MutableLiveData<List<Package>> activePackages = new MutableLiveData<>();
    ActionLiveData<Boolean> actionStatus = new ActionLiveData<>();
    ActionLiveData<Boolean> logoutResult = new ActionLiveData<>();
    MutableLiveData<PackageTermsAndConditions> termsAndConditions = new MutableLiveData<>();
    MutableLiveData<String> candidCode = new MutableLiveData<>();

    /**
     * Set to true when logout starts and cleared on each of its three exits: no Auth instance,
     * request failure, or a response.
     */
    boolean loggingOut;

    public ProfileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sorts the list in place by field and grade, then rebuilds it as a new list: packages with
     * the user's field first, with the first one that also has the user's grade moved to the
     * front, then all other packages in sorted order. With no user, every package lands in the
     * second group and only the plain sort applies.
     */
    private List<Package> sortPackages(List<Package> packageList) {
        Collections.sort(packageList, (o1, o2) -> {
            // if both package's grade and field are equal
            if (o1.gradeId == o2.gradeId && o1.fieldId == o2.fieldId)
                return 0;

            // if fields are equal
            if (o1.fieldId == o2.fieldId)
                return o1.gradeId <= o2.gradeId ? -1 : 1;

            // if grades are equal
            if (o1.gradeId == o2.gradeId)
                return o1.fieldId <= o2.fieldId ? -1 : 1;

            // Packages that differ in both grade and field are ordered by field alone, unless both
            // values point the same way. For example, grade 2 field 5 against grade 3 field 4
            // gives 1, because field 5 is greater than 4.
            if (o1.gradeId > o2.gradeId && o1.fieldId > o2.fieldId)
                return 1;
            else if (o1.gradeId < o2.gradeId && o1.fieldId < o2.fieldId)
                return -1;
            else
                return o1.fieldId > o2.fieldId ? 1 : -1;
        });

        // postValue applies its value later on the main thread, so getValue here reflects only a
        // user that has already been delivered.
        User userInfo = userLiveData.getValue();
        List<Package> grandMatchedFieldList = new ArrayList<>();
        List<Package> matchedFieldList = new ArrayList<>();

        for (Package pkg : packageList) {
            if (userInfo != null && pkg.fieldId == userInfo.fieldId)
                grandMatchedFieldList.add(pkg);
            else
                matchedFieldList.add(pkg);
        }

        // Stays -1 when no package in the user's field has the user's grade.
        int grandMatchedIndex = -1;
        for (int i = 0; i < grandMatchedFieldList.size(); i++) {
            Package aPackage = grandMatchedFieldList.get(i);
            if (userInfo == null || aPackage.gradeId != userInfo.gradeId)
                continue;

            grandMatchedIndex = i;
            break;
        }

        // Example: user field 4, grade 3, and sorted list [A(g1,f4), B(g3,f4), C(g2,f5)]. The
        // first group is [A,B] and the match is at index 1, so B moves to the front and the result
        // is [B,A,C].
        if (grandMatchedIndex > -1) {
            Package pkg = grandMatchedFieldList.get(grandMatchedIndex);
            grandMatchedFieldList.remove(grandMatchedIndex);
            grandMatchedFieldList.add(0, pkg);
        }

        packageList = new ArrayList<>(grandMatchedFieldList);
        packageList.addAll(matchedFieldList);

        return packageList;
    }

    void loadCandidCode() {
        ((OnlineExamApi) OnlineExamService.getInstance().getWebService(WebBase.BASE_URL_ONLINE_EXAM))
                .getCandidCodeForGajinoProfile(1, CommonUtils.getUserId(getApplication().getBaseContext()))
                .enqueue(new WebResponseCallback<String>(getApplication()) {
                    @Override
                    public void onFailure() {
                        candidCode.postValue(null);
                    }

                    @Override
                    public void onResponse(WebResponse<String> response) {
                        candidCode.postValue(response.result);
                    }
                });
    }

    /**
     * On success, the user is passed to CommonUtils.saveInfo before it is posted, so that call
     * runs before any observer sees the new value.
     */
    void getUserBaseInfo() {
        AuthorizationService.getInstance().getWebService()
                .getBaseUserInfo(1)
                .enqueue(new WebResponseCallback<User>(getApplication()) {

                    @Override
                    public void onFailure() {
                        userLiveData.postValue(null);
                    }

                    @Override
                    public void onResponse(WebResponse<User> response) {
                        CommonUtils.saveInfo(ProfileViewModel.this.getApplication(), response.result);
                        userLiveData.postValue(response.result);
                    }
                });
    }

    void loadTermsAndConditions() {
        GeneralService.getInstance().getWebService().getSettingTermsAndConditions(1)
                .enqueue(new WebResponseCallback<PackageTermsAndConditions>(getApplication()) {
                    @Override
                    public void onFailure() {
                        termsAndConditions.postValue(null);
                    }

                    @Override
                    public void onResponse(WebResponse<PackageTermsAndConditions> response) {
                        termsAndConditions.postValue(response.result);
                    }
                });
    }

    void loadActivePackages() {
        User userInfo = userLiveData.getValue();
        // Without a user there is nothing to filter by, so nothing is requested and activePackages
        // keeps its previous value.
        if (userInfo == null) {
            return;
        }

        ((PackageApi) PackageService.getInstance().getWebService())
                .getActivePackage(2, userInfo.gradeId, userInfo.fieldId)
                .enqueue(new WebResponseCallback<List<Package>>(getApplication()) {
                    @Override
                    public void onFailure() {
                        activePackages.postValue(null);
                    }

                    @Override
                    public void onResponse(WebResponse<List<Package>> response) {
                        // Swapping a null result for an empty list keeps Collections.sort in
                        // sortPackages from receiving null.
                        if (response.result == null)
                            response.result = new ArrayList<>();

                        activePackages.postValue(sortPackages(response.result));
                    }
                });
    }

    void logout() {
        loggingOut = true;
        Auth auth = Auth.getInstance();
        // With no Auth instance there is no imei to send, so failure is posted at once and no
        // request is made.
        if (auth == null) {
            loggingOut = false;
            logoutResult.postValue(false);
            return;
        }

        AuthorizationService.getInstance().getWebService()
                .logout(1, auth.imei)
                .enqueue(new WebResponseCallback<Boolean>(getApplication()) {
                    @Override
                    public void onFailure() {
                        loggingOut = false;
                        ProfileViewModel.this.logoutResult.postValue(false);
                    }

                    @Override
                    public void onResponse(WebResponse<Boolean> response) {
                        loggingOut = false;
                        // A missing result counts as a failed logout, so observers always receive
                        // a non-null Boolean.
                        if (response.result == null) {
                            response.result = false;
                        }
                        ProfileViewModel.this.logoutResult.postValue(response.result);
                    }
                });
    }
}
