/*
 * Shows a bottom sheet where the user names a bookmark for one page of a book, then passes the
 * title, page and book to whichever PDF screens are open. newInstance puts the book and page into
 * the arguments bundle, and onCreate reads them back. onViewCreated expands the sheet, binds the
 * title field through setViews and wires the OK and cancel actions. OK checks the title's length
 * and script, notifies the fragments it finds by class-name tag, then closes the sheet.
 */
package ir.talneto.gajino.ui.pdf

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.ui.bookmark.allbookmarks.AllBookmarksFragment
import ir.talneto.gajino.util.Shadow
import java.util.regex.Pattern

class BookMarkBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Page number from the "PAGE" argument; it stays 0 until onCreate runs.
     */
    var page: Int = 0
    /**
     * Set in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var book: Document
    /**
     * Bound in setViews, so every use of it in onViewCreated has to come after that call.
     */
    lateinit var edtTitle: EditText


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the "BOOK" argument is missing or null, so the fragment has to be built
        // through newInstance with a non-null book.
        book = (requireArguments().getSerializable("BOOK") as Document?)!!
        page = requireArguments().getInt("PAGE")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bookmark_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the sheet fully expanded rather than at its peek height.
        BottomSheetBehavior.from<View>(view.findViewById(ir.gajino.myket.R.id.bottomSheet)).state =
            BottomSheetBehavior.STATE_EXPANDED
        setViews(view)


        view.findViewById<TextView>(R.id.txtOk).setOnClickListener {
            // Accepts 2 to 30 characters inclusive, counted on the raw text with spaces. For
            // example, a 31-character title is rejected here before the script check runs.
            if (edtTitle.text.length > 30 || edtTitle.text.length < 2) {

                edtTitle.error = getString(R.string.book_title_policy)
                edtTitle.requestFocus()

            } else {
                // Title may contain only Persian letters (spaces are ignored)
                val persianPattern = Pattern.compile("^[\\u0600-\\u06ff]+$")
                // Spaces are removed only for matching. A title of two spaces passes the length
                // check but becomes empty here and fails the one-or-more pattern. The title that
                // is passed on keeps its spaces.
                if (!persianPattern.matcher(edtTitle.text.toString().replace(" ", "")).matches()) {
                    edtTitle.error = getString(R.string.enter_title_in_persian)
                    edtTitle.requestFocus()
                } else {
                    // Each of the three screens is looked up using its class simple name as the
                    // tag. It is called only if it is in the activity's fragment manager, so any,
                    // all or none of them may get the bookmark.
                    if (requireActivity().supportFragmentManager.findFragmentByTag(PdfNewFragment::class.java.simpleName) != null) {
                        val fragment =
                            requireActivity().supportFragmentManager.findFragmentByTag(PdfNewFragment::class.java.simpleName)
                        (fragment as PdfNewFragment).onPageAddToBookmarkClicked(
                            edtTitle.text.toString(),
                            page,
                            book
                        )
                    }
                    if (requireActivity().supportFragmentManager.findFragmentByTag(
                            ChunkBooksPdfFragment::class.java.simpleName
                        ) != null
                    ) {
                        val fragment =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                ChunkBooksPdfFragment::class.java.simpleName
                            )
                        (fragment as ChunkBooksPdfFragment).onPageAddToBookmarkClicked(
                            edtTitle.text.toString(),
                            page,
                            book
                        )
                    }
                    // The bookmark list is reloaded after the page screens have been told, so the
                    // reload comes after the add was requested.
                    if (requireActivity().supportFragmentManager.findFragmentByTag(
                            AllBookmarksFragment::class.java.simpleName
                        ) != null
                    ) {
                        val fragment =
                            requireActivity().supportFragmentManager.findFragmentByTag(AllBookmarksFragment::class.java.simpleName)
                        (fragment as AllBookmarksFragment).getBookmarks()
                    }

                    // Reached only with a valid title; an invalid one keeps the sheet open with
                    // the error showing.
                    dismiss()
                }
            }

        }
        view.findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            dismiss()
        }
        edtTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clears the error left by a failed OK press as soon as the user edits the text.
                edtTitle.error = null
                // OK is shown from 2 characters up, the shortest title the check above takes.
                if (s!!.length >= 2) view.findViewById<TextView>(R.id.txtOk).visibility = View.VISIBLE
                else view.findViewById<TextView>(R.id.txtOk).visibility = View.GONE
            }
        })
    }


    fun setViews(view: View) {

        edtTitle = view.findViewById<EditText>(R.id.edtTitle)
        // Gives the title field a rounded background with corner radius 24 and the search
        // background colour.
        Shadow().setCornerRadius(24)
            .setBackgroundColor(context, R.color.search_background)
            .setAsBackgroundOf(edtTitle)

    }


    companion object {

        @JvmStatic
        fun newInstance(book: Document?, page: Int?): BookMarkBottomSheetFragment {
            val fragment = BookMarkBottomSheetFragment()
            val args = Bundle()
            args.putSerializable("BOOK", book)
            // Throws if page is null, even though the parameter type allows it.
            args.putInt("PAGE", page!!)
            fragment.arguments = args
            return fragment
        }
    }
}
