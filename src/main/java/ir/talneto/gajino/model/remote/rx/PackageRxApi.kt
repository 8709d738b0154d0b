/*
 * Declares the Retrofit endpoints for packages, package history, terms, vouchers, payment and
 * orders, each returning a Single of WebResponse. A payment link can come from getPaymentData,
 * from doPayment, or from the PAYMENT_URL template filled in by the caller. paymentSuccess and
 * getInvoice then post the outcome.
 */
package ir.talneto.gajino.model.remote.rx

import io.reactivex.Single
import ir.talneto.gajino.model.data.dto.ChangePackageRequestDTO
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.model.data.dto.PackageHistory
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions
import ir.talneto.gajino.model.data.dto.UserPackageOrderDTO
import ir.talneto.gajino.model.data.dto.VoucherModel
import ir.talneto.gajino.model.data.dto.VoucherResult
import ir.talneto.gajino.model.remote.api.WebResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PackageRxApi {

    @GET("api/v{api-version}/Package/GetPackages")
    fun getPackages(@Path("api-version") version: Int): Single<WebResponse<List<Package>>>

    @GET("api/v{api-version}/Package/GetActivePackages")
    fun getActivePackages(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<ArrayList<Package>>>

    @GET("api/v{api-version}/Package/GetIsValid")
    fun hasPackage(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<Boolean>>

    @GET("api/v{api-version}/Package/GetHistory")
    fun getHistory(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<List<PackageHistory>>>

    @GET("api/v{api-version}/Dashboard/GetPackageTermsAndConditions")
    fun getPackageTermsAndConditions(
        @Path("api-version") apiVersion: Int
    ): Single<WebResponse<PackageTermsAndConditions>>

    /**
     * The package id is a path segment after the version, for example
     * api/v1/Package/GetPackageFullDetailByIdInUserGradeField/42.
     */
    @GET("api/v{api-version}/Package/GetPackageFullDetailByIdInUserGradeField/{id}")
    fun getPackageFullDetailByIdInUserGradeField(
        @Path("api-version") apiVersion: Int,
        @Path("id") id: Long
    ): Single<WebResponse<Package>>

    @GET("api/v{api-version}/Package/GetLastHistoryForUserPackage/{PackageDetailId}")
    fun getLastPackageHistory(
        @Path("api-version") apiVersion: Int,
        @Path("PackageDetailId") packageDetailId: Long
    ): Single<WebResponse<PackageHistory>>

    /**
     * The leading "/" makes this path resolve from the host root instead of the base URL's path.
     */
    @POST("/api/v{api-version}/Package/ChangePackageDetail")
    fun changePackageDetail(
        @Path("api-version") apiVersion: Int,
        @Body body: ChangePackageRequestDTO?
    ): Single<WebResponse<Boolean>>

    @POST("api/v{api-version}/Package/PerformVoucherOnPackage")
    fun checkVoucher(
        @Path("api-version") apiVersion: Int,
        @Body voucherModel: VoucherModel?
    ): Single<WebResponse<VoucherResult>>

    /**
     * This method keys the request by PackageId and takes paymentProvider as a String, while
     * doPayment uses PackageDetailId and an Int provider. Retrofit leaves a query parameter out of
     * the URL when its value is null.
     */
    @GET("api/v{api-version}/Payment/GetEncryption")
    fun getPaymentData(
        @Path("api-version") apiVersion: Int,
        @Query("paymentProvider") paymentProvider: String?,
        @Query("PackageId") packageId: Long,
        @Query("SingleBackUrl") singleBackUrl: String?
    ): Single<WebResponse<String>>

    /**
     * Sends all payment inputs as query parameters on a GET. A null singleBackUrl drops the
     * SingleBackUrl parameter entirely.
     */
    @GET("api/v{api-version}/Payment/DoPayment")
    fun doPayment(
        @Path("api-version") apiVersion: Int,
        @Query("paymentProvider") paymentProvider: Int,
        @Query("PackageDetailId") packageDetailId: Long,
        @Query("amount") amount: Long,
        @Query("SingleBackUrl") singleBackUrl: String?
    ): Single<WebResponse<String>>

    @POST("api/v{api-version}/Package/OrderedPackage")
    fun paymentSuccess(
        @Path("api-version") apiVersion: Int,
        @Body body: UserPackageOrderDTO?
    ): Single<WebResponse<Boolean>>

    /**
     * The body is a raw RequestBody built by the caller, and the response carries only a Boolean.
     */
    @POST("api/v{api-version}/Package/InvoicePackage")
    fun getInvoice(
        @Path("api-version") apiVersion: Int,
        @Body body: RequestBody?
    ): Single<WebResponse<Boolean>>

    companion object {
        // Retrofit does not fill this template; a caller must replace each placeholder itself and
        // prefix the base URL. For example, substituting 1, 2, 5 and 1000 gives
        // api/v1/Payment/DoPayment?paymentProvider=2&PackageDetailId=5&amount=1000&SingleBackUrl=…
        // Note that {package_id} fills the PackageDetailId parameter.
        const val PAYMENT_URL: String =
            "api/v{api-version}/Payment/DoPayment?paymentProvider={payment_provider}&PackageDetailId={package_id}&amount={amount}&SingleBackUrl={Singleback_url}"
    }
}
