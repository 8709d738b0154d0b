/*
 * A bottom-sheet menu for the PDF reader. It offers a close row and two rows that call the
 * bookmark and night-mode callbacks passed in by the caller. The layout is inflated in
 * onCreateView and the click listeners are wired in onViewCreated. Each time the dialog is shown,
 * it opens fully expanded and re-applies the stored bookmark icon. That icon id is kept in a
 * field, so a setBookmarkIcon call made before the view exists still takes effect once the sheet
 * appears.
 */
package ir.talneto.gajino.ui.pdf

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.talneto.gajino.R

class PdfReaderMenuBottomSheet(
    val onAddBookmark: () -> Unit,
    val onChangeNightMode: () -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Used by the system when it re-creates the sheet; the menu callbacks are not restored then.
     */
    constructor() : this({}, {})


    /**
     * Drawable resource id for the bookmark image. It stays -1 until setBookmarkIcon stores one,
     * and the show listener reads it.
     */
    var currentBookmarkIcon = -1
    /**
     * Needs the inflated view, because requireView throws before onCreateView, so it is called
     * only from onViewCreated.
     */
    private fun onclick() {
        requireView().findViewById<AppCompatTextView>(R.id.txt_close).setOnClickListener {
            dismiss()
        }

        // The sheet stays open after either callback runs; only the close row dismisses it.
        requireView().findViewById<LinearLayout>(R.id.lin_add_bookmark).setOnClickListener {

            onAddBookmark()
        }

        requireView().findViewById<LinearLayout>(R.id.lin_day_night_mode).setOnClickListener {
            onChangeNightMode()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on every show, after the content view has been attached to the dialog.
        dialog.setOnShowListener {



            // The lookup uses the Material container frame's id; the !! below throws if that frame
            // is missing.
            val bottomSheet =
                dialog.findViewById<View>(ir.talneto.gajino.R.id.design_bottom_sheet) as? FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            // Skips the collapsed peek height so all menu rows are visible at once.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Applies an icon that was stored before the view existed; any exception from the
            // lookup is swallowed.
            try {
                requireView().findViewById<AppCompatImageView>(R.id.imgBookMark).setImageResource(currentBookmarkIcon)
            } catch (e: Exception) {
                // the view may not be available yet
            }


        }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(
            R.layout.pdf_reader_menu_bottom_sheet,
            container, false
        )

        return root

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onclick()

    }

    /**
     * Stores the id before touching the view, so the id survives if requireView throws here and
     * the show listener can apply it later.
     */
    fun setBookmarkIcon(icon: Int){
        try {
            currentBookmarkIcon = icon

            requireView().findViewById<AppCompatImageView>(R.id.imgBookMark).setImageResource(icon)

        }
        catch (e: Exception) {
            // the view may not be available yet
        }

    }

}
