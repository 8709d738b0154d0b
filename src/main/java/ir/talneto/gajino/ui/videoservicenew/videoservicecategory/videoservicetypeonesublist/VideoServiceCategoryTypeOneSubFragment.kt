/*
 * Shows the chapter list of one book handed in through newInstance. The book is put in the
 * arguments by newInstance and read back in onCreateView, so it is ready before onViewCreated gets
 * the view model and calls setObservers. setObservers shows the book title, starts observing the
 * view model's LiveData and then asks for the chapters by book id. Each non-null book that arrives
 * is passed to setChapters, which fills the RecyclerView. Tapping a chapter opens
 * VideoServiceDetailFragment with that chapter as JSON.
 */
package ir.talneto.gajino.ui.videoservicenew.videoservicecategory.videoservicetypeonesublist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.MainActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentVideoServiceCategoryType1SubBinding
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.ui.videoservicenew.videoservicedetail.VideoServiceDetailFragment
import ir.talneto.gajino.util.AnimatedRecyclerView

class VideoServiceCategoryTypeOneSubFragment : Fragment() {

    private lateinit var binding: FragmentVideoServiceCategoryType1SubBinding
    private lateinit var viewModel: VideoServiceCategoryTypeOneSubViewModel
    /**
     * Assigned in onCreateView from the arguments, so any use before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deskBookModel: DeskBookModel

    companion object {
        @JvmStatic
        fun newInstance(
            deskBookModel: DeskBookModel,
        ) = VideoServiceCategoryTypeOneSubFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one read in onCreateView; a fragment built without
                // newInstance has no such argument, and the cast there fails.
                putSerializable("DESK_BOOK_MODEL", deskBookModel)
            }
        }

    }


    /**
     * Builds a new adapter on every emission, replacing the previous one. Each row's click
     * callback serializes the tapped chapter with Gson and passes the book's color and id to the
     * detail screen.
     */
    private fun setChapters(book: DeskBookModel) {
        val adapter = VideoServiceCategoryTypeOneSubRecyclerAdapter(
            requireContext(),
            book.title,
            book.colorCode,
            {
                (requireActivity() as MainActivity).showFullFragment(
                    VideoServiceDetailFragment.newInstance(
                        1,
                        Gson().toJson(it).toString(),
                        book.colorCode,
                        bookId = book.bookId.toInt()
                    ), VideoServiceDetailFragment::class.java.simpleName
                )
            }
        )
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<AnimatedRecyclerView>(R.id.chapterRecyclerView).layoutManager =
            layoutManager
        requireView().findViewById<AnimatedRecyclerView>(R.id.chapterRecyclerView).adapter = adapter
        // The list is submitted after the adapter is attached, and only then is the layout
        // animation scheduled, so the new rows are animated in.
        adapter.submitList(book.chapters)
        requireView().findViewById<AnimatedRecyclerView>(R.id.chapterRecyclerView)
            .scheduleLayoutAnimation()
    }

    private fun setObservers() {
        setPageTitle(deskBookModel.title)
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed. A
        // null value, which the view model posts on failure, is skipped and the current list stays
        // as it is.
        viewModel.videoServiceTypeOneSub.observe(viewLifecycleOwner) {
            it?.let { book ->
                setChapters(book)
            }
        }
        // Called after the observer is registered; the result arrives only through the LiveData.
        viewModel.getChapters(deskBookModel.bookId.toInt())
    }

    private fun setPageTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text = title
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_video_service_category_type_1_sub, container, false
        )
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(
            requireActivity(),
            VideoServiceCategoryTypeOneSubFragment::class.java.simpleName,
            VideoServiceCategoryTypeOneSubFragment::class.java.simpleName
        )
        // Throws if the argument is missing, because getSerializable then returns null and the
        // non-null cast fails.
        deskBookModel = requireArguments().getSerializable("DESK_BOOK_MODEL") as DeskBookModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so after a configuration change the same
        // instance comes back and the observer gets its last value again.
        viewModel = ViewModelProvider(this)[VideoServiceCategoryTypeOneSubViewModel::class.java]
        setObservers()
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

}
