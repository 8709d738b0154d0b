/*
 * Shows a view count for a piece of content, fetched from the server. setContentId stores the id
 * in the companion, which every instance shares, and posts to a fresh LiveData. Each view observes
 * that LiveData through its activity when it is built. When the view's contentType attribute
 * equals the Video value, it sends a request and writes the returned result into its text view.
 * setContentId must run before any view is built, because the constructor dereferences
 * onSetContentId.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ir.talneto.gajino.R
import ir.talneto.gajino.model.remote.api.GeneralService
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.util.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomVisitReport : ConstraintLayout {

    companion object {
        private var contentId : Int? = null
        private var isJourney = false
        private var onSetContentId: MutableLiveData<Boolean>? = null

        fun setContentId(id : Int, isJourney:Boolean=false){
            // Each call makes a new LiveData, so a view observes the one current when it was built
            // and misses later calls; LiveData still gives a new observer the last posted value.
            onSetContentId = MutableLiveData<Boolean>()
            this.isJourney = isJourney
            contentId = id
            onSetContentId!!.postValue(true)
        }
    }

    enum class VisitType(val value: Int) {
        Video(1),
    }

    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr) {
        initView(context)
        val typedArray = context.theme.obtainStyledAttributes(attr, R.styleable.CustomVisitReport, 0, 0)
        typedArray.run {
            try {
                // Reads the styleable's first attribute and falls back to 0 when it is absent,
                // which matches no VisitType.
                contentType = typedArray.getInt(0, 0)
            } finally {
                typedArray.recycle()
            }
        }

        // The context must be an AppCompatActivity; the observer follows its lifecycle, so the
        // fetch waits until the activity is at least started.
        onSetContentId!!.observe(context as AppCompatActivity, Observer {
            getVisitCount()
        })
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.custom_visit_report, this, true)

    }

    private fun createBody(): MutableMap<String, Any> {
        val hashMap: MutableMap<String, Any> = HashMap()
        hashMap["contentId"] = contentId!!
        hashMap["contentTypeId"] = contentType
        if (isJourney)
            // mediaTypeId is sent only for journey content.
            hashMap["mediaTypeId"] = 1
        return hashMap
    }

    private var contentType = -1

    private fun getVisitCount() {
        if (contentType == VisitType.Video.value)
            getVisitsOfVideo()
    }

    private fun getVisitsOfVideo() {
        GeneralService.getInstance().webService.getVideoCountViews(1, PostRequest.getRequestBody(createBody())).enqueue(object: Callback<WebResponse<Any>> {
            override fun onFailure(call: Call<WebResponse<Any>>, t: Throwable) {
                CommonUtils.showCustomToast(context, "خطای سرور")
            }

            override fun onResponse(
                call: Call<WebResponse<Any>>,
                response: Response<WebResponse<Any>>
            ) {
                // Only a body with a non-null result updates the count; unsuccessful responses
                // have no body and change nothing.
                if (response.body()?.result != null)
                    setCount(response.body()!!.result.toString())
            }

        })
    }

    private fun setCount(count: String) {
        findViewById<AppCompatTextView>(R.id.visit_count_txt).text = count
    }

}
