/*
 * Shows the books of one series in a two-column grid, with the series title in the toolbar.
 * newInstance stores the series id in the fragment arguments. onViewCreated reads that id,
 * requests the series from a view model and shows the loading state. It then subscribes to the
 * result and wires the close icon. When a non-null list arrives, the observer switches the
 * progress layout to its loaded state, sets the title and builds a fresh adapter.
 */
package ir.talneto.gajino.ui.bookcustomization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentAllBookInSeriesBinding
import ir.talneto.gajino.model.data.dto.LibraryBook
import ir.talneto.gajino.ui.bookstore.BookStoreRecyclerAdapter

class AllBookInSeriesFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(seriesId: Long) =
            AllBookInSeriesFragment().apply {
                arguments = Bundle().apply {
                    // The key "seriesId" must match the one read in onViewCreated, or the series
                    // request is made with the wrong id.
                    putLong("seriesId", seriesId)
                }
            }
    }

    private var seriesId: Long? = null
    private lateinit var binding: FragmentAllBookInSeriesBinding

    private lateinit var viewModel: BookCustomizationCategoryViewModel


    /**
     * A new adapter and grid layout manager are built on each call, so every posted result
     * replaces the previous list rather than adding to it.
     */
    private fun initBooksRV(booksList: ArrayList<LibraryBook>) {
        val bookAdapter = BookStoreRecyclerAdapter(
            context,
            booksList
        )
        binding.bookRv.adapter = bookAdapter
        // With two columns, a list of five books fills three rows, and the last row holds one
        // book.
        binding.bookRv.layoutManager = GridLayoutManager(context, 2)
    }

    private fun initObservers() {
        // Observing with viewLifecycleOwner ties the subscription to the view, so updates stop
        // once the view is destroyed and binding is not touched after that.
        viewModel.allBookResultInSeries.observe(viewLifecycleOwner, { list ->
            // A failed request posts null
            if (list != null) {
                // Status 1 is paired with the status 0 that is set when the request starts in
                // onViewCreated.
                binding.progressLayout.setStatus(1)
                val tv =
                    requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view)
                // Only the first result is used for both title and books; an empty list shows
                // nothing.
                tv.text = list.firstOrNull()?.seriesTitle

                initBooksRV(list.firstOrNull()?.booksList ?: ArrayList())
            }
        })
    }


    /**
     * Closing goes through the activity's back handling, so it behaves like the system back
     * button.
     */
    private fun onClick() {
        val closeIcon = requireView().findViewById<AppCompatImageView>(R.id.img_close)
        closeIcon.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_all_book_in_series,
            container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment as the owner scopes the view model to this fragment instance.
        viewModel =
            ViewModelProvider(this).get(BookCustomizationCategoryViewModel::class.java)
        val tv = requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view)
        // The title is cleared before loading, so the layout's default text does not show until
        // the result arrives.
        tv.text = ""
        if (arguments != null) {
            seriesId = requireArguments().getLong("seriesId")
            if (seriesId != null) {
                viewModel.getBooksBySeriesId(seriesId!!)
                binding.progressLayout.setStatus(0)
            }
        }
        // Observers are registered after the request is started; LiveData still delivers a value
        // set earlier once the observer becomes active.
        initObservers()
        onClick()
    }
}
