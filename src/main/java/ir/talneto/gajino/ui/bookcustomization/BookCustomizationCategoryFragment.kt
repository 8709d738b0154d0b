/*
 * Runs a three-state book screen from the view model's showMode LiveData. The mode picks the
 * visible panels, the label and the tab styles, and decides whether lists come from the view
 * model's cached values or are requested. Three LiveData streams (categories, books of the chosen
 * tags, all books) are observed, but each renders only while its mode is current. A late reply for
 * another tab is therefore held until the user switches to it. One progressLayout serves all
 * modes: setStatus(0) while a request is pending, 1 when content shows, and 2 with a message when
 * nothing can be shown.
 */
package ir.talneto.gajino.ui.bookcustomization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentBookCustomizationCategoryBinding
import ir.talneto.gajino.model.data.entity.bookcategory.BookResultByCategory
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow

/**
 * Customising the book store by category. The user checks the categories (book tags) they are
 * interested in and gets the books of those categories grouped by series; the other tab lists all
 * books grouped by series. "See all" of a series opens AllBookInSeriesFragment.
 */
class BookCustomizationCategoryFragment : Fragment() {

    /**
     * What the screen shows; kept by the view model in its SavedStateHandle.
     */
    enum class ShowMode {
        CATEGORIES,
        CUSTOMIZED_BOOKS,
        ALL_BOOKS
    }

    /**
     * Both fields are assigned in onCreateView, so every handler set in onViewCreated can use
     * them.
     */
    private lateinit var binding: FragmentBookCustomizationCategoryBinding
    private lateinit var viewModel: BookCustomizationCategoryViewModel
    /**
     * Set once the books of the chosen categories were asked for, so that switching to their tab
     * does not ask again while the reply is on its way.
     */
    private var customizedBooksRequested = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookCustomizationCategoryBinding.inflate(inflater, container, false)
        // Scoped to the fragment rather than its view, so cached lists outlive a re-created view
        // and applyShowMode can show them without a new request.
        viewModel = ViewModelProvider(this).get(BookCustomizationCategoryViewModel::class.java)
        binding.fragment = this
        binding.viewModel = viewModel
        // Ties the bound LiveData to the view's lifecycle, so bindings stop updating when the view
        // is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "Book Customization Page",
            BookCustomizationCategoryFragment::class.java
        )
        view.findViewById<TextView?>(R.id.tool_bar_title_text_view)?.text =
            getString(R.string.book_customization)
        view.findViewById<View?>(R.id.img_close)?.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Each RecyclerView needs its own layout manager instance; one cannot be shared between
        // lists.
        binding.categoryRv.layoutManager = LinearLayoutManager(requireContext())
        binding.filteredCustomizedBookRv.layoutManager = LinearLayoutManager(requireContext())
        binding.allCustomizedBookRv.layoutManager = LinearLayoutManager(requireContext())

        binding.customizeBtn.setOnClickListener {
            // The customize tab goes straight to the chosen categories' books once they have
            // loaded; until then, it opens the category choice.
            viewModel.setShowMode(
                if (viewModel.bookResultByCategory.value != null) ShowMode.CUSTOMIZED_BOOKS
                else ShowMode.CATEGORIES
            )
        }
        binding.allBtn.setOnClickListener { viewModel.setShowMode(ShowMode.ALL_BOOKS) }
        binding.doneBtn.setOnClickListener { showBooksOfSelectedCategories() }
        // The edit row (pencil and label) leads from the books back to the category choice.
        binding.pencilImg.setImageResource(R.drawable.ic_edit_pencil)
        binding.editTxt.text = getString(R.string.edit_categories)
        binding.pencilImg.setOnClickListener { viewModel.setShowMode(ShowMode.CATEGORIES) }
        binding.editTxt.setOnClickListener { viewModel.setShowMode(ShowMode.CATEGORIES) }
        // Retry repeats whatever request belongs to the mode shown at that moment.
        binding.progressLayout.setOnRetryButtonListener { reloadCurrentMode() }

        viewModel.bookCategory.observe(viewLifecycleOwner) { categories ->
            if (currentMode() != ShowMode.CATEGORIES) return@observe
            when {
                categories == null -> binding.progressLayout.setStatus(2, getString(R.string.no_item))
                categories.isEmpty() -> binding.progressLayout.setStatus(2, getString(R.string.no_item))
                else -> {
                    binding.progressLayout.setStatus(1)
                    // Selection is stored on the category items themselves, so each click only
                    // recomputes the done button's state.
                    binding.categoryRv.adapter = BookCustomizationCategoryAdapter(categories).apply {
                        onItemClicked = { updateDoneButton() }
                    }
                    updateDoneButton()
                }
            }
        }

        viewModel.bookResultByCategory.observe(viewLifecycleOwner) { results ->
            if (currentMode() == ShowMode.CUSTOMIZED_BOOKS)
                showBookResults(results, ShowMode.CUSTOMIZED_BOOKS)
        }

        viewModel.allBookResult.observe(viewLifecycleOwner) { results ->
            if (currentMode() == ShowMode.ALL_BOOKS)
                showBookResults(results, ShowMode.ALL_BOOKS)
        }

        viewModel.showMode.observe(viewLifecycleOwner) { mode -> applyShowMode(mode ?: ShowMode.CATEGORIES) }
        // Only a view model without a saved mode starts at CATEGORIES, so a restored mode survives
        // re-creation of the view.
        if (viewModel.showMode.value == null)
            viewModel.setShowMode(ShowMode.CATEGORIES)
    }

    /**
     * Null is treated as CATEGORIES, the same default used by the showMode observer.
     */
    private fun currentMode(): ShowMode = viewModel.showMode.value ?: ShowMode.CATEGORIES

    private fun applyShowMode(mode: ShowMode) {
        // Choosing shows the category list and the done button; the chosen categories' books
        // show the edit row instead; all books hide both.
        val choosing = mode == ShowMode.CATEGORIES
        val customized = mode == ShowMode.CUSTOMIZED_BOOKS
        // For example, CUSTOMIZED_BOOKS keeps the customize panel and expandable layout visible,
        // hides the category list and done button, collapses the edit area, and shows the pencil,
        // the edit label and the customized-book list; allLayout stays hidden.
        binding.customizeCategoryLayout.visibility =
            if (mode != ShowMode.ALL_BOOKS) View.VISIBLE else View.GONE
        binding.categoryRv.visibility = if (choosing) View.VISIBLE else View.GONE
        binding.expandableLayout.visibility =
            if (mode != ShowMode.ALL_BOOKS) View.VISIBLE else View.GONE
        binding.doneBtn.visibility = if (choosing) View.VISIBLE else View.GONE
        if (choosing) binding.editExpandableLayout.expand() else binding.editExpandableLayout.collapse()
        binding.pencilImg.visibility = if (customized) View.VISIBLE else View.GONE
        binding.editTxt.visibility = if (customized) View.VISIBLE else View.GONE
        binding.customizeBookLayout.visibility = if (customized) View.VISIBLE else View.GONE
        binding.allLayout.visibility = if (mode == ShowMode.ALL_BOOKS) View.VISIBLE else View.GONE

        binding.labelTxt.text = getString(
            when (mode) {
                ShowMode.CATEGORIES -> R.string.choose_your_favorite_categories
                ShowMode.CUSTOMIZED_BOOKS -> R.string.books_of_your_categories
                ShowMode.ALL_BOOKS -> R.string.all_books
            }
        )
        // The customize tab stays highlighted for both CATEGORIES and CUSTOMIZED_BOOKS.
        setTabSelected(binding.customizeBtn, mode != ShowMode.ALL_BOOKS)
        setTabSelected(binding.allBtn, mode == ShowMode.ALL_BOOKS)

        when (mode) {
            ShowMode.CATEGORIES -> {
                val categories = viewModel.bookCategory.value
                if (categories == null) {
                    binding.progressLayout.setStatus(0)
                    viewModel.getBookLibraryTags()
                } else {
                    binding.progressLayout.setStatus(1)
                    // An existing adapter is kept, and a new one is created only when the list has
                    // none yet.
                    if (binding.categoryRv.adapter == null)
                        binding.categoryRv.adapter =
                            BookCustomizationCategoryAdapter(categories).apply {
                                onItemClicked = { updateDoneButton() }
                            }
                    updateDoneButton()
                }
            }
            ShowMode.CUSTOMIZED_BOOKS -> {
                val results = viewModel.bookResultByCategory.value
                // Cached results are shown at once. If a request is already pending, the screen
                // only shows loading; otherwise the request is made now, and it falls back to
                // CATEGORIES when nothing is selected.
                if (results != null) showBookResults(results, mode)
                else if (customizedBooksRequested) binding.progressLayout.setStatus(0)
                else showBooksOfSelectedCategories()
            }
            ShowMode.ALL_BOOKS -> {
                // All books are fetched only the first time this mode is shown; afterwards the
                // cached value is reused.
                val results = viewModel.allBookResult.value
                if (results == null) {
                    binding.progressLayout.setStatus(0)
                    viewModel.getAllBooks()
                } else showBookResults(results, mode)
            }
        }
    }

    private fun reloadCurrentMode() {
        // Loading is shown before the request. For CUSTOMIZED_BOOKS, showBooksOfSelectedCategories
        // sets the same status again.
        binding.progressLayout.setStatus(0)
        when (currentMode()) {
            ShowMode.CATEGORIES -> viewModel.getBookLibraryTags()
            ShowMode.CUSTOMIZED_BOOKS -> showBooksOfSelectedCategories()
            ShowMode.ALL_BOOKS -> viewModel.getAllBooks()
        }
    }

    private fun selectedCategoryIds(): ArrayList<Int> {
        val ids = ArrayList<Int>()
        // Duplicates are dropped and order follows the category list. For example, items with ids
        // 3 (selected), 5, 3 (selected) and 8 (selected) give [3, 8].
        viewModel.bookCategory.value?.forEach { if (it.isSelected && !ids.contains(it.id)) ids.add(it.id) }
        return ids
    }

    private fun updateDoneButton() {
        // Enabled only while at least one category is selected; an alpha of 0.5 marks the button
        // as disabled.
        binding.doneBtn.isEnabled = selectedCategoryIds().isNotEmpty()
        binding.doneBtn.alpha = if (binding.doneBtn.isEnabled) 1f else 0.5f
    }

    private fun showBooksOfSelectedCategories() {
        val ids = selectedCategoryIds()
        // With nothing selected, a toast is shown and the screen returns to the category choice.
        // This also happens when CUSTOMIZED_BOOKS is reached through retry or applyShowMode.
        if (ids.isEmpty()) {
            Toast.makeText(requireContext(), R.string.choose_at_least_one_category, Toast.LENGTH_SHORT)
                .show()
            viewModel.setShowMode(ShowMode.CATEGORIES)
            return
        }
        binding.progressLayout.setStatus(0)
        // The flag is set and the request made before the mode changes, so when the change reaches
        // applyShowMode it shows loading instead of requesting a second time.
        customizedBooksRequested = true
        viewModel.getBooksByTags(ids)
        // When this runs from retry, the mode is already CUSTOMIZED_BOOKS and is not set again.
        if (currentMode() != ShowMode.CUSTOMIZED_BOOKS)
            viewModel.setShowMode(ShowMode.CUSTOMIZED_BOOKS)
    }

    private fun showBookResults(results: ArrayList<BookResultByCategory>?, mode: ShowMode) {
        // Null and empty results both show the "no book found" message.
        if (results.isNullOrEmpty()) {
            binding.progressLayout.setStatus(2, getString(R.string.no_book_found))
            return
        }
        binding.progressLayout.setStatus(1)
        // A fresh adapter is built for each result. Its "see all" handler casts the host to
        // MainActivity and opens AllBookInSeriesFragment tagged with its class's simple name.
        val adapter = BookCustomizationListAdapter(results).apply {
            onSeeAllBookInSeries = { seriesId ->
                (requireActivity() as MainActivity).showFullFragment(
                    AllBookInSeriesFragment.newInstance(seriesId),
                    AllBookInSeriesFragment::class.java.simpleName
                )
            }
        }
        // The all-books and chosen-category lists have separate RecyclerViews, so each tab keeps
        // its own adapter.
        if (mode == ShowMode.ALL_BOOKS) binding.allCustomizedBookRv.adapter = adapter
        else binding.filteredCustomizedBookRv.adapter = adapter
    }

    private fun setTabSelected(button: AppCompatButton, selected: Boolean) {
        // A selected tab gets a rounded Razzmatazz background (radius 30) with white text. An
        // unselected tab loses its background and takes the secondary text colour.
        if (selected) {
            Shadow().setCornerRadius(30).setBackgroundColor(requireContext(), R.color.Razzmatazz)
                .setAsBackgroundOf(button)
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            button.background = null
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.textSecondary))
        }
    }
}
