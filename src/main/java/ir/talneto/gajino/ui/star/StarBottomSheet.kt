/*
 * Shows a star result in a bottom sheet that opens fully expanded. It shows the message, and when
 * a list of star items exists it shows either those items with a received-star image or a no-star
 * subtitle and image. The result comes in through the constructor instead of fragment arguments. A
 * copy that the system re-creates is therefore closed in onCreate.
 */
package ir.talneto.gajino.ui.star

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.entity.star.StarItem
import ir.talneto.gajino.model.data.entity.star.StarResult

/**
 * The result lives only in this field, so it does not survive the fragment being re-created.
 */
class StarBottomSheet(private val starResult: StarResult) : BottomSheetDialogFragment() {
    // Used when the system re-creates the sheet; the result is not kept then, so onCreate closes
    // that copy (MainActivity shows the sheet again from its intent).
    constructor() : this(StarResult("", null, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the sheet fully expanded
        dialog.setOnShowListener {
            // design_bottom_sheet is the Material container that wraps the sheet's content;
            // forcing it to STATE_EXPANDED skips the collapsed peek height.
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.modal_bottom_sheet_star, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lays out the items as a vertical list. It is reached only with a non-empty list, and the
     * cast hands the adapter the ArrayList it needs.
     */
    private fun initRecycler() {
        val adapter =
            StarItemRecyclerAdapter(starResult.starItems as ArrayList<StarItem>)
        requireView().findViewById<RecyclerView>(R.id.star_items_recycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.star_items_recycler).adapter = adapter
    }

    /**
     * The message and the close icon are always set. The other views and the action button change
     * only when starItems is non-null; otherwise they keep their layout defaults. A non-empty list
     * shows the recycler, the congratulations text and the received-star image, and an empty one
     * shows the no-star subtitle and image instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.message_txt).text =
            starResult.message
        requireView().findViewById<AppCompatImageView>(R.id.close_img).setOnClickListener {
            dismiss()
        }
        if (starResult.starItems != null) {
            if (starResult.starItems.isNotEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.no_star_sub_title).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.star_items_recycler).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.congratulations_txt).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.star_img)
                    .setImageResource(R.drawable.ic_receive_star)
                if (starResult.starItems.isNotEmpty())
                    initRecycler()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.no_star_sub_title).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.star_items_recycler).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.congratulations_txt).visibility =
                    View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.star_img)
                    .setImageResource(R.drawable.ic_no_star)
            }
            // Both branches end with the same button, which closes the sheet with the OK text.
            requireView().findViewById<AppCompatButton>(R.id.action_btn).text =
                getString(R.string.ok2)
            requireView().findViewById<AppCompatButton>(R.id.action_btn).setOnClickListener {
                dismiss()
            }
        }

    }

}
