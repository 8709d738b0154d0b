/*
 * Shows a two-column grid of desk books; picking one switches to a list of its chapter videos,
 * played by a child ExoVideoFragment in playerFrame. onCreate gets the view models and restores
 * the last book id, chapter and URL from the saved bundle. onViewCreated registers the LiveData
 * observers and then starts the package check and the book load. Choosing a chapter replaces any
 * current player with a new HLS player and stores the URL in the view model. onSaveInstanceState
 * writes the view model's selections back under the same keys onCreate reads.
 */
package ir.talneto.gajino.ui.videoservice.learn

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentLearnBinding
import ir.talneto.gajino.interfaces.FragmentLifeCycle
import ir.talneto.gajino.model.data.dto.DeskBookModel
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.PackageNeedAlertDialog
import ir.talneto.gajino.ui.curriculum.CurriculumViewModel
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment
import ir.talneto.gajino.ui.video.VideoFragment
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment
import ir.talneto.gajino.ui.video.exo.ExoVideoViewModel
import ir.talneto.gajino.util.CommonUtils

class LearnFragment : BaseFragment(), ExoVideoFragment.OnFullScreenClickedListener, FragmentLifeCycle {
    private lateinit var binding: FragmentLearnBinding
    private lateinit var viewModel: CurriculumViewModel
    private lateinit var exoViewModel: ExoVideoViewModel
    private lateinit var adapter: LearnVideoAdapter
    /**
     * Book id restored from the saved bundle; 0 means no book was saved, and in portrait it
     * decides whether playerFrame is shown.
     */
    private var lastBookId: Int = 0
    private var lastLearnVideoPlayedUrl: String? = null
    /**
     * Passed to LearnAdapter.selectBookInView when a saved book is reselected; after a restore it
     * is 0L rather than null if the key was absent.
     */
    private var lastBookChapterSelected: Long? = null

    /**
     * Set to the host in onCreate and used for window flags, the toolbar refresh and orientation
     * requests.
     */
    private var activity: AppCompatActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the host window fullscreen while this screen is shown; close() clears the same
        // flag.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // A non-empty list sets progress status 1 and builds the grid; null or empty sets status 2
        // with a message instead.
        viewModel.books.observe(viewLifecycleOwner) { books ->
            if (!books.isNullOrEmpty()) {
                binding.progressLayout.setStatus(1)
                setLearnAdapter(books)
            } else {
                binding.progressLayout.setStatus(2, "کتابی یافت نشد")
            }
        }
        // Any non-null package result refreshes the MainActivity toolbar; a failed cast or call is
        // swallowed.
        viewModel.validPackage.observe(viewLifecycleOwner) {
            if (it != null) {
                try {
                    (activity as MainActivity).updateToolbar()
                } catch (e: Exception) {
                }
            }
        }
        // Back press tears down the player and window state through close() and returns false.
        val onBackPressedListener = OnBackPressedListener {
            close()
            false
        }
        // Registered only when the host is MainActivity, under the key VideoFragment's simple
        // class name.
        if (activity is MainActivity)
            (activity as MainActivity).addOnBackPressedListener(
                VideoFragment::class.java.simpleName,
                onBackPressedListener
            )

        // Both calls report through the observers registered above, so the observers must exist
        // before these run.
        viewModel.checkUserPackageInfo()
        viewModel.getDeskBooksWithChapters()

    }

    /**
     * Returns false after stepping back from the chapter list to the book grid and removing the
     * player; returns true otherwise, and also when touching the views throws.
     */
    override fun onBackPressed(): Boolean {
        try {
            if (binding.learnDetailRecycler.visibility == View.VISIBLE) {
                binding.learnRecycler.visibility = View.VISIBLE
                binding.learnDetailRecycler.visibility = View.GONE
                onPauseFragment()
                binding.playerFrame.visibility = View.GONE

                return false
            }
        } catch (e: Exception) {
            return true
        }
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(): LearnFragment {
            return LearnFragment()
        }
    }

    /**
     * Builds the book grid and, in portrait, reselects a book restored from the saved bundle.
     */
    private fun setLearnAdapter(books: List<DeskBookModel>) {

        binding.learnRecycler.layoutManager = GridLayoutManager(context, 2)
        // LearnAdapter gets the view model's last selected book; a tap stores the choice in the
        // view model and opens its chapters.
        val learnAdapter = LearnAdapter(viewModel.lastSelectedBook, books, { selectedBook ->
            viewModel.lastSelectedBook = selectedBook
            setChapters(selectedBook)
        })

        binding.learnRecycler.adapter = learnAdapter

        // Portrait with a saved book shows the player and reselects it; for example, lastBookId 7
        // scans the list until a book whose bookId is 7, then stops.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && lastBookId > 0) {
            binding.playerFrame.visibility = View.VISIBLE
            for (book in books) {
                if (book.bookId != null && book.bookId == lastBookId) {
                    learnAdapter.selectBookInView(book, lastBookChapterSelected)
                    break
                }
            }
        }
        // Portrait with no saved book keeps the player hidden.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && lastBookId == 0) {
            binding.playerFrame.visibility = View.GONE
        }

        learnAdapter.notifyDataSetChanged()

    }

    /**
     * Switches from the grid to the chapter list, but builds the list only after hasPackage
     * reports access.
     */
    private fun setChapters(selectedBook: DeskBookModel) {
        binding.learnRecycler.visibility = View.GONE
        binding.learnDetailRecycler.visibility = View.VISIBLE
        binding.playerFrame.visibility = View.VISIBLE
        // Hides the player just shown if the screen is portrait and no book was restored.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && lastBookId == 0)
            binding.playerFrame.visibility = View.GONE


        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Clears earlier observers on hasPackage first, so repeated book taps do not stack several
        // observers that each rebuild the list or show the dialog.
        viewModel.hasPackage.removeObservers(viewLifecycleOwner)
        viewModel.hasPackage.observe(viewLifecycleOwner, {
            // Only an explicit false shows the package dialog; null falls through to building the
            // chapter list.
            if (it == false) {
                PackageNeedAlertDialog({
                    goToPackage()
                }).show(parentFragmentManager, "PackageNeedAlertDialog")
            } else {
                // The first callback gets a chapter's video URL to play; the second gets the
                // chapter item, whose id is kept for saving.
                adapter = LearnVideoAdapter(selectedBook.title, selectedBook.colorCode, requireContext(), selectedBook.chapters, { url ->
                    binding.playerFrame.visibility = View.VISIBLE
                    val currentFragment = childFragmentManager.findFragmentById(R.id.playerFrame) as ExoVideoFragment?
                    currentFragment?.setOnFullScreenClickedListener(this)

                    // Portrait with no player adds a new one; if a player exists in any
                    // orientation it is replaced; landscape with no player plays nothing.
                    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && currentFragment == null) {
                        // playing video
                        val videoFragment = ExoVideoFragment.newInstance(
                            VideoFragmentConfiguration(
                                ExoVideoTypes.HLS,
                                ExoViewType.DEFAULT,
                                url
                            )
                        )
                        saveLastlearnVideoPlayed(url)
                        videoFragment.setOnFullScreenClickedListener(this)
                        childFragmentManager.beginTransaction().add(R.id.playerFrame, videoFragment).commit()
                    } else if (currentFragment != null) {
                        val fragmentById = childFragmentManager.findFragmentById(R.id.playerFrame) as ExoVideoFragment
                        val transaction = childFragmentManager.beginTransaction()
                        transaction.remove(fragmentById)
                        transaction.commit()
                        // Also pops any entry on the child back stack before the new player is
                        // added.
                        childFragmentManager.popBackStack()

                        val videoFragment = ExoVideoFragment.newInstance(
                            VideoFragmentConfiguration(
                                ExoVideoTypes.HLS,
                                ExoViewType.DEFAULT,
                                url
                            )
                        )
                        saveLastlearnVideoPlayed(url)
                        videoFragment.setOnFullScreenClickedListener(this)
                        childFragmentManager.beginTransaction().add(R.id.playerFrame, videoFragment).commit()
                    }
                }, {
                    // Stored in the view model so onSaveInstanceState can write it under
                    // lastBookChapterSelected.
                    viewModel.lastBookChapterSelected = it.id
                })

                binding.learnDetailRecycler.layoutManager = mLayoutManager
                binding.learnDetailRecycler.adapter = adapter
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Shows the purchase dialog on the activity's fragment manager, not the child one.
     */
    private fun goToPackage() {
        val benefitActivityFragmentDialogFragment = BuyPackageDialogFragment()
        benefitActivityFragmentDialogFragment.show(requireActivity().supportFragmentManager, "LearnFragment")
    }

    /**
     * Rotating to portrait forces the chapter list visible and the grid hidden; landscape changes
     * nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.learnRecycler.visibility = View.GONE
                binding.learnDetailRecycler.visibility = View.VISIBLE
            }
            Configuration.ORIENTATION_LANDSCAPE -> {

            }
        }
    }

    /**
     * After a 7000 ms delay, lets the activity that was current at click time rotate freely by
     * sensor.
     */
    override fun onFullScreenClicked() {
        val currentActivity = activity
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            currentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }, 7000)
    }

    /**
     * Removes any player, restores portrait, clears fullscreen and clears this fragment's
     * ViewModelStore, which holds the CurriculumViewModel and ExoVideoViewModel made in onCreate.
     */
    private fun close() {
        val fragmentById = childFragmentManager.findFragmentById(R.id.playerFrame)
        fragmentById?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
        CommonUtils.setPortraitOrientation(requireActivity())
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        viewModelStore.clear()
    }

    /**
     * Keeps the URL in the view model rather than the field, so it outlives configuration changes
     * and gets saved.
     */
    fun saveLastlearnVideoPlayed(videoUrl: String) {
        viewModel.lastLearnVideoPlayedUrl = (videoUrl)

    }

    /**
     * The view models must exist before onViewCreated observes them; both are scoped to this
     * fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = requireActivity() as AppCompatActivity
        viewModel = ViewModelProvider(this).get(CurriculumViewModel::class.java)
        exoViewModel = ViewModelProvider(this).get(ExoVideoViewModel::class.java)
        savedInstanceState?.run {
            lastBookId = getInt("lastSelectedBook.bookId", 0)
            lastLearnVideoPlayedUrl = getString("lastLearnVideoPlayedUrl", null)
            // Keys match those written in onSaveInstanceState; a missing chapter key yields 0L.
            lastBookChapterSelected = getLong("lastBookChapterSelected", 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_learn, container, false)
        // Reports this screen to Firebase Analytics under the class's simple name.
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(requireActivity(), "LearnFragment", LearnFragment::class.java.simpleName)
        return binding.root
    }

    override fun onDestroyView() {


        super.onDestroyView()
    }

    /**
     * Removes the current player if there is one; any error during the removal is ignored.
     */
    override fun onPauseFragment() {
        try {
            val fragmentById = childFragmentManager.findFragmentById(R.id.playerFrame) as ExoVideoFragment?
            fragmentById ?: return
            val transaction = childFragmentManager.beginTransaction()

            transaction.remove(fragmentById)
            transaction.commit()
            childFragmentManager.popBackStack()
        } catch (e: Exception) {
        }
    }

    override fun onResumeFragment() {
    }

    /**
     * Writes the view model's book id, chapter id and URL when each is set; a null bookId throws
     * inside the try, so the later two keys are then skipped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            viewModel.lastSelectedBook?.run {
                outState.putInt("lastSelectedBook.bookId", bookId!!)
            }
            viewModel.lastBookChapterSelected?.run {
                outState.putLong("lastBookChapterSelected", this)
            }
            viewModel.lastLearnVideoPlayedUrl?.run {
                outState.putString("lastLearnVideoPlayedUrl", viewModel.lastLearnVideoPlayedUrl)
            }
        } catch (e: Exception) {
        }
    }
}
