/*
 * A bottom sheet with two buttons. One opens this app's store listing and closes the sheet; the
 * other only closes it.
 */
package ir.talneto.gajino.ui.forceupdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.talneto.gajino.R

/** Sends the user to the app's page in the store it was installed from, to update it there. */
class UpdateFromStoreBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_update_from_store, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.update_from_store_btn).setOnClickListener {
            // Runs before dismiss, while the fragment is still attached, because it needs
            // requireContext and startActivity.
            openStorePage()
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.update_later_btn).setOnClickListener { dismiss() }
    }

    private fun openStorePage() {
        // The installed package name makes both links point at this app's own listing.
        val packageName = requireContext().packageName
        try {
            // Tries the store app's own URI scheme first. If no app handles it, startActivity
            // throws ActivityNotFoundException and the web page for the same listing is opened
            // instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("myket://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/$packageName")))
        }
    }
}
