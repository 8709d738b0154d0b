/*
 * Runs a two-step one-time-code request: sendNumber opens a session signed with a fresh random
 * GUID, and its success callback calls sendOTPCode with that same GUID. sendOTPCode encrypts the
 * mobile number, together with a value derived from the server's number, using the public key the
 * server returned. It then signs the request and sends it. The second response reaches onResult as
 * a WebResponse holding the body and HTTP status. A network failure in either call, or a first
 * response that is not 200 with a body, reaches onError instead.
 */
package ir.talneto.gajino.model.repository

import android.util.Base64

import ir.talneto.gajino.model.data.dto.HelloGajino
import ir.talneto.gajino.model.data.dto.OTPSendCodeRequest
import ir.talneto.gajino.model.data.dto.StartOTPSessionDTO
import ir.talneto.gajino.model.remote.api.AuthorizationApi
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.security.GajinoSecurity

import java.util.UUID

import kotlin.math.pow
import kotlin.math.sqrt

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticationRepository
    (private val authorizationApi: AuthorizationApi,
     private val onResult: (WebResponse<HelloGajino>) -> Unit,
     private val onError: () -> Unit) {

    private fun sendOTPCode(publicKeyPem: String, mobileNumber: String, otpSessionId: String, number: Double, guid: String) {
        val security = GajinoSecurity()
        // sqrt of number cubed is number to the power 1.5. For example, 4.0 gives sqrt(64.0) =
        // 8.0. It is written as a Double, so the plaintext becomes "mobile#8.0".
        val sqrtNumber = sqrt(number.pow(3.0))

        val encodedData = Base64.encodeToString(security.encrypt(
            "$mobileNumber#$sqrtNumber",
            security.createPublicKey(publicKeyPem)
        ), Base64.NO_WRAP)

        // The signature covers the Base64 ciphertext, the session GUID and the server's session
        // id, joined by '#'.
        val signature = security.rsaSign("$encodedData#${guid}#${otpSessionId}")

        authorizationApi.topSendCOde(
            0,
            guid,
            otpSessionId,
            signature,
            OTPSendCodeRequest(encodedData)
        ).enqueue(object : Callback<HelloGajino>{
            override fun onFailure(call: Call<HelloGajino>, t: Throwable) {
                onError()
            }

            override fun onResponse(
                call: Call<HelloGajino>,
                response: Response<HelloGajino>
            ) {
                // This runs for every HTTP status, not only success. Retrofit gives a null body on
                // non-2xx codes, so callers must check status as well as result.
                val webResponse = WebResponse<HelloGajino>()
                webResponse.result = response.body()
                webResponse.status = response.code()
                onResult(webResponse)
            }

        })

    }

    @ExperimentalUnsignedTypes
    fun sendNumber(mobile: String) {
        // This GUID is reused for the second request, so both requests carry the same identifier.
        val guid = UUID.randomUUID().toString()
        val signGuid = GajinoSecurity().rsaSign(guid)

        authorizationApi.startOTPSession(0, guid, signGuid!!).enqueue(object :
            Callback<StartOTPSessionDTO> {
            override fun onFailure(call: Call<StartOTPSessionDTO>, t: Throwable) {
                onError()
            }

            override fun onResponse(
                call: Call<StartOTPSessionDTO>,
                response: Response<StartOTPSessionDTO>
            ) {
                // Only a 200 with a non-null body continues to the second request. Any other
                // status goes to onError without reaching onResult.
                if (response.code() == 200 && response.body() != null) {
                    sendOTPCode(
                        publicKeyPem = response.body()?.key!!,
                        mobileNumber = mobile,
                        otpSessionId = response.body()?.otpSessionId!!,
                        number = response.body()?.number!!,
                        guid = guid
                    )
                } else {
                        onError()
                }
            }

        })
    }




}
