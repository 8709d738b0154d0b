/*
 * Dialog that shows the release notes of a ForceUpdate and, depending on the version check, either
 * an update button or an acknowledge control, with a forced-update notice when isForceUpdate is
 * set. onViewCreated fills the list, wires the clicks, then applies the checks, and onStart sizes
 * the window. Closing or acknowledging stores NEW_UPDATE_DETAIL as true through SettingHelper,
 * while updating dismisses the dialog and opens UpdateFromStoreBottomSheet. onDismiss notifies the
 * optional listener. The keep-screen-on flag is added on attach and cleared on detach.
 */
package ir.talneto.gajino.ui.forceupdate

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.forceupdate.ForceUpdate
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.VersionUtil

class NewUpdateAlertDialog(var newUpdate: ForceUpdate) : DialogFragment() {

    // Used when the system re-creates the dialog; the update is not kept then, so onCreate closes
    // that copy (the dashboard shows the dialog again while the update is due).
    constructor() : this(ForceUpdate("", "", false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Set by the caller after construction; while it is null, dismissals notify no one.
     */
    var listener: DialogDismissListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The rounded background is applied to the window so the corners show; this step is
        // skipped when there is no dialog or window.
        if (dialog != null && dialog!!.window != null) dialog!!.window!!
            .setBackgroundDrawableResource(R.drawable.round_corner)
        return inflater.inflate(R.layout.dialog_new_update, container, false)
    }

    private fun checkHasUpdate() {
        // checkIsForced runs only in the update branch; otherwise force_update_txt keeps its
        // layout visibility.
        if (VersionUtil.hasNewUpdate(newUpdate.version)) {
            requireView().findViewById<AppCompatButton>(R.id.dl_update_btn).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.i_realize_btn).visibility =
                View.GONE
            checkIsForced()
        } else {
            requireView().findViewById<AppCompatButton>(R.id.dl_update_btn).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.i_realize_btn).visibility =
                View.VISIBLE
        }
    }

    private fun checkIsForced() {
        if (newUpdate.isForceUpdate) {
            requireView().findViewById<AppCompatTextView>(R.id.force_update_txt).visibility =
                View.VISIBLE
        }else{
            requireView().findViewById<AppCompatTextView>(R.id.force_update_txt).visibility =
                View.GONE
        }
    }

    private fun initRecycler() {
        // Notes are split on CR LF, for example "A\r\nB" into two rows; empty content gives a
        // single empty row.
        val details = newUpdate.content.split(Regex("\\r\\n")).toTypedArray()
        val updateItemsRecyclerAdapter = ForceUpdateItemRecyclerAdapter(details)
        requireView().findViewById<RecyclerView>(R.id.list_items).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list_items).adapter =
            updateItemsRecyclerAdapter
    }

    fun onClick() {
        requireView().findViewById<AppCompatImageView>(R.id.close_img).setOnClickListener {
            dismiss()
            // Both close and acknowledge store true under NEW_UPDATE_DETAIL; the update button
            // path does not.
            SettingHelper.putBoolean(
                requireActivity(),
                SettingHelper.NEW_UPDATE_DETAIL,
                true
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.i_realize_btn).setOnClickListener {
            dismiss()
            SettingHelper.putBoolean(
                requireActivity(),
                SettingHelper.NEW_UPDATE_DETAIL,
                true
            )
        }
        requireView().findViewById<AppCompatButton>(R.id.dl_update_btn).setOnClickListener {
            dismiss()
            UpdateFromStoreBottomSheet().show(
                parentFragmentManager,
                "UpdateFromStoreBottomSheet"
            )
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host activity's screen on while the dialog is attached; onDetach clears the
        // flag.
        CommonUtils.addKeepScreenOnFlag(activity)
    }

    override fun onDetach() {
        super.onDetach()
        CommonUtils.clearKeepScreenOnFlag(activity)
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen, for example 1080 px gives 918. This is done in onStart, when
        // the dialog window exists.
        val width =
            (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = resources.displayMetrics.heightPixels
        // Height wraps the content, so the list length decides the dialog height.
        if (dialog != null && dialog!!.window != null) dialog!!.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {

        super.onDismiss(dialog)
        // Runs for every dismissal, including the dismiss in onCreate for a re-created copy.
        if (listener != null) {
            listener?.onDialogDismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // checkHasUpdate runs last so that it decides the final visibilities; hidden controls keep
        // the listeners that onClick attached.
        initRecycler()
        onClick()
        checkHasUpdate()

    }
}
