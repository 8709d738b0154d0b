/*
 * Shows a bottom sheet for reporting a problem with some content. Once its view exists, it fetches
 * the error kinds for reportType, lists only the active ones, and on send posts the chosen kind
 * with the user id, contentId and an optional description. Tapping an item stores it in
 * selectedErrorItem and shows the description field only when that kind has one. Sending does
 * nothing until an item is chosen. Both network calls are asynchronous, and their callbacks check
 * that the fragment still has a view, or is still added, before touching the UI.
 */
package ir.talneto.gajino.ui.problemreport

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.talneto.gajino.R
import ir.talneto.gajino.app.App
import ir.talneto.gajino.model.data.entity.ProblemReport.UserContentError
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.PostRequest
import ir.talneto.gajino.model.remote.api.ProblemReportApi
import ir.talneto.gajino.model.remote.api.ProblemReportService
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback
import ir.talneto.gajino.util.CommonUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * contentId may be null here, but it must be set before a report is sent, because
 * createBodyForReport unwraps it with !!.
 */
class ProblemReportBottomSheet(private val reportType: Int, private val contentId: Int?) : BottomSheetDialogFragment() {

    // Used when the system re-creates the sheet; what it reports on is not kept then, so onCreate
    // closes that copy.
    constructor() : this(0, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Set only when a list item is tapped; reading it earlier throws, which is why the send button
     * checks isInitialized first.
     */
    private lateinit var selectedErrorItem: UserContentError

    private fun createBodyForReport(): Map<String, Any?> {
        // Falls back to 0 when no user id is stored.
        val userId = SettingHelper.getLong(context, SettingHelper.USER_ID, 0L)
        val body = HashMap<String, Any?>()
        body["userId"] = userId
        body["errorItemId"] = selectedErrorItem.id
        body["contentType"] = selectedErrorItem.contentType
        body["contentId"] = contentId!!
        // The description is read even when its layout is hidden, so it may be empty or still hold
        // text typed for an earlier selection.
        body["errorContentMessage"] = requireView().findViewById<AppCompatEditText>(R.id.description_txt).text.toString()
        return body
    }

    private fun getProblemItems() {
        // The progress bar is hidden again on failure or on a response with a result; a null
        // response or result leaves it showing.
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        val api = ProblemReportService.getInstance().webService
        val call = (api as ProblemReportApi).userContentErrors(1, reportType)
        call.enqueue(object : WebResponseCallback<List<UserContentError>>(App.getInstance()) {
            override fun onFailure() {
                view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
                Toast.makeText(context, R.string.error_in_fetch_data, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: WebResponse<List<UserContentError>>?) {
                // The reply can arrive after the view is destroyed, and requireView would throw
                // then.
                if (view == null) return
                if (response != null && response.result != null) {
                    requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    initRecyclerView(response.result!!)
                }
            }
        })
    }

    private fun initRecyclerView(items: List<UserContentError>) {
        // Inactive kinds are dropped: from 5 fetched items with 2 inactive, the list shows 3.
        val activeItems = ArrayList<UserContentError>()
        for (item in items)
            if (item.isActive)
                activeItems.add(item)

        // Runs on every tap, so a later choice replaces the earlier one and toggles the
        // description field again.
        val adapter = ProblemItemsRecyclerAdapter(activeItems) {
            selectedErrorItem = it
            if (it.hasDescription)
                requireView().findViewById<RelativeLayout>(R.id.description_layout).visibility = View.VISIBLE
            else
                requireView().findViewById<RelativeLayout>(R.id.description_layout).visibility = View.GONE
        }


        requireView().findViewById<RecyclerView>(R.id.item_list).layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.item_list).adapter = adapter
    }

    private fun onclick() {
        requireView().findViewById<AppCompatTextView>(R.id.send_problem_btn).setOnClickListener {
            if (::selectedErrorItem.isInitialized)
                sendReport()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
    }

    private fun sendReport() {
        val api = ProblemReportService.getInstance().webService
        val call = (api as ProblemReportApi).addErrorReport(1, PostRequest.getRequestBody(createBodyForReport()))
        call.enqueue(object : Callback<WebResponse<Any>> {
            override fun onFailure(call: Call<WebResponse<Any>>, t: Throwable) {
                // Toasting needs a context, which a detached fragment lacks.
                if (isAdded)
                    Toast.makeText(context, R.string.error_in_fetch_data, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<WebResponse<Any>>, response: Response<WebResponse<Any>>) {
                if (!isAdded) return
                // A null body, as with an HTTP error status, ends the call silently and leaves the
                // sheet open.
                if (response.body() != null) {
                    // Only a result equal to true counts as success; false, null or any other
                    // value shows the already-filed message and keeps the sheet open.
                    if (response.body()!!.result == true) {
                        CommonUtils.showCustomToast(context, getString(R.string.error_report_was_successfully_logged))
                        dismiss()
                    } else {
                        CommonUtils.showCustomToast(context, getString(R.string.error_report_has_already_been_filed_by_you))
                    }
                }
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Show the sheet fully expanded once it is displayed
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            // Throws if the dialog has no design_bottom_sheet FrameLayout.
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.problem_report_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps use requireView, so they must run here, after the view is created and not in
        // onCreate.
        getProblemItems()
        onclick()

    }
}
