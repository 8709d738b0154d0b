package ir.talneto.gajino.ui.profile.faq

import ir.talneto.gajino.model.data.dto.FAQ
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The whole FAQ tree; no interface of the network core declares it. */
interface FAQApi {
    @GET("api/v{api-version}/FAQ/GetAll")
    fun getFAQs(@Path("api-version") apiVersion: Int): Call<WebResponse<List<FAQ>>>
}

class FAQService private constructor() : WebBase<FAQApi>(FAQApi::class.java) {
    companion object {
        val instance: FAQService by lazy { FAQService() }
    }
}
