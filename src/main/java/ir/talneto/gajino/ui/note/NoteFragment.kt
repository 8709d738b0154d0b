/*
 * Shows the user's desk books and the chapters of the selected book, and opens a chapter's notes
 * when it is tapped. onCreateView builds the data binding and NoteViewModel. onViewCreated then
 * shows a loading status, observes viewModel.books and starts the load. When a non-empty list
 * arrives, setBooks selects the first book and installs a LessonsAdapter whose callback calls
 * setChapters. setChapters fills the chapter list, and a tap there pushes a NoteDetailFragment
 * through MainActivity.
 */
package ir.talneto.gajino.ui.note

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentNoteBinding
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.dto.Document
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.LessonsAdapter

import app.MainActivity

class NoteFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() = NoteFragment()

    }

    lateinit var binding: FragmentNoteBinding
    lateinit var viewModel: NoteViewModel

    private fun setBooks(books: List<DeskBookModel>) {
        // Indexing 0 cannot fail here, because setBooks is only called from the observer after an
        // empty check.
        val book = books[0]
        binding.booksRecyclerView.adapter =
            LessonsAdapter(book, books, { setChapters(it) })
        setChapters(book)
    }

    private fun setChapters(selectedBook: DeskBookModel) {

        // A fresh NoteAdapter is created on every book selection, so the row color and the title
        // passed to the detail screen always match the book just chosen.
        val adapter: NoteAdapter =
            NoteAdapter(context!!, selectedBook.colorCode, onItemClick = {
                val document = Document(it.id, selectedBook.title)
                document.section = it.title
                val frag = NoteDetailFragment.newInstance(document,
                    UiUtil.formatColor(selectedBook.colorCode))
                (requireContext() as MainActivity).pushFullFragment(frag,
                    NoteDetailFragment::class.java.simpleName)
            })
        binding.chaptersRecyclerView.adapter = adapter

        adapter.submitList(selectedBook.chapters)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_samim, container, false)
        viewModel = ViewModelProvider(this).get(NoteViewModel::class.java)
        binding.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData expressions in the layout update the views
        // automatically.
        binding.lifecycleOwner = this
        binding.fragment = this
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        val seen = SettingHelper.getBoolean(requireContext(),
            "tipsDeskNoteSeen",
            false)
        // The tip flag is written on the first resume and then stays true, so later resumes only
        // read it.
        if (!seen)
            SettingHelper.putBoolean(requireContext(),
                "tipsDeskNoteSeen",
                true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("NoteFragment", NoteFragment::class.java)
        binding.progressLayout.setStatus(0)
        viewModel.books.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                // A null or empty result replaces the loading status with a no-book message
                // instead of showing an empty list.
                binding.progressLayout.setStatus(2, getString(R.string.no_book_found))
            } else {
                binding.progressLayout.setStatus(1)

                setBooks(it)
            }
        }

        // The load starts after the observer is registered, so the first emission is not missed.
        viewModel.getDeskBooksWithChapters()
    }
}
