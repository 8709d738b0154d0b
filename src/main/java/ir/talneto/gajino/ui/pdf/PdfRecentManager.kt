/*
 * Saves and reads the most recently opened book in the app's private SharedPreferences, stored
 * under a file named after the app_name string. Four values are kept: a grade-field id, the title,
 * an image address and the page number. setRecentWatchedBook writes these values and then asks the
 * dashboard fragment to refresh. getRecentWatchedBook returns them with fallback values when
 * nothing has been saved.
 */
package ir.talneto.gajino.ui.pdf

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.PdfRecentManagerModel

import ui.dashboard.DashboardFragment

class PdfRecentManager {

    companion object {
        private const val LATEST_PAGE_NUMBER = "LATEST_PAGE_NUMBER"
        /**
         * The stored key string differs from the constant's name; changing the string would leave
         * titles saved under the old key unread.
         */
        private const val LATEST_BOOK_TITLE = "LATEST_BOOK_NAME"
        private const val LATEST_BOOK_IMAGE = "LATEST_BOOK_IMAGE"
        private const val BOOK_LIBRARY_GRADE_FIELD_ID = "BOOK_LIBRARY_GRADE_FIELD_ID"

    }

    fun getRecentWatchedBook(context: Context): PdfRecentManagerModel {

        val shared =
            context.getSharedPreferences(context.resources.getString(R.string.app_name),
                Context.MODE_PRIVATE
            )

        // With nothing saved, this returns id -1, a null title and image, and page 1.
        return PdfRecentManagerModel(
            shared.getInt(BOOK_LIBRARY_GRADE_FIELD_ID, -1),
            shared.getString(LATEST_BOOK_TITLE, null),
            shared.getString(LATEST_BOOK_IMAGE, null),
            shared.getInt(LATEST_PAGE_NUMBER, 1)

        )


    }


    fun setRecentWatchedBook(
        bookLibraryGradeFieldId: Int,
        bookTitle: String,
        bookAddress: String?,
        pageNumber: Int,
        activity: AppCompatActivity,
    ) {

        val shared =
            activity.getSharedPreferences(activity.resources.getString(R.string.app_name),
                Context.MODE_PRIVATE
            )

        val editor = shared.edit()
        editor.putInt(BOOK_LIBRARY_GRADE_FIELD_ID, bookLibraryGradeFieldId)
        editor.putInt(LATEST_PAGE_NUMBER, pageNumber)
        editor.putString(LATEST_BOOK_TITLE, bookTitle)
        // A null or empty address keeps the previously stored image, so the image can belong to an
        // earlier book than the title.
        if (!bookAddress.isNullOrEmpty()) {
            editor.putString(LATEST_BOOK_IMAGE, bookAddress)
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // dashboard refresh below already reads the new values.
        editor.apply()

        // The fragment is looked up by the DashboardFragment class's simple name; the non-null
        // cast throws if no such fragment is in the activity's support fragment manager.
        val p =
            activity.supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.simpleName) as DashboardFragment
        p.updateRecentBook()
    }


}
