/*
 * Shows the exam list and plays a selected video in a child player frame. When the view model
 * first emits the exam list, the fragment builds SolveExamAdapter. Tapping an exam asks the view
 * model for its videos, and each solveVideos emission pushes them into the adapter. Tapping a
 * video shows the frame and puts a fresh ExoVideoFragment in it, replacing any player already
 * there. onPauseFragment removes the player again.
 */
package ir.talneto.gajino.ui.videoservice.solveExam

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentSolveExamBinding
import ir.talneto.gajino.interfaces.FragmentLifeCycle
import ir.talneto.gajino.model.data.dto.SolveExamBean
import ir.talneto.gajino.model.data.entity.video.ExoVideoTypes
import ir.talneto.gajino.model.data.entity.video.ExoViewType
import ir.talneto.gajino.model.data.entity.video.VideoFragmentConfiguration
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.ui.video.exo.ExoVideoFragment

class SolveExamFragment : BaseFragment() ,ExoVideoFragment.OnFullScreenClickedListener, FragmentLifeCycle {

    private lateinit var binding:FragmentSolveExamBinding
    private lateinit var adapter: SolveExamAdapter
    private lateinit var viewModel:SolveExamViewModel

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_solve_exam, container, false)
        viewModel = ViewModelProvider(this)[SolveExamViewModel::class.java]
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(
            requireActivity(),
            "SolveExamFragment",
            SolveExamFragment::class.java.simpleName
        );
        return binding.root
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adapterInit runs on every emission of solveItemVideos. Each run builds a new adapter and
        // adds another observer on solveVideos.
        viewModel.solveItemVideos.observe(viewLifecycleOwner){
            adapterInit(it)
        }
        // Triggers the load whose result arrives through the observer registered just above.
        viewModel.setExamListOffset()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    private fun adapterInit(item: SolveExamBean){
        // onClick receives a SolveExamBeanItem and asks the view model for its videos. onClick2
        // receives a String from the nested list and passes it as the third argument of an HLS
        // VideoFragmentConfiguration.
        adapter = SolveExamAdapter(item ,requireContext(),onClick = {
            viewModel.getVideos(it)
        }, onClick2 = {
            binding.solvePlayerFrameLayout.visibility = View.VISIBLE
            val fragment = childFragmentManager.findFragmentById(R.id.solvePlayerFrameLayout) as ExoVideoFragment?
            fragment?.setOnFullScreenClickedListener(this)
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && fragment ==null)
            {
                // This branch adds a player only in portrait. In landscape with no existing
                // player, the frame is made visible but nothing is added to it.
                val exoVideoFragment = ExoVideoFragment.newInstance(
                    VideoFragmentConfiguration(ExoVideoTypes.HLS, ExoViewType.DEFAULT, it))
                exoVideoFragment.setOnFullScreenClickedListener(this)
                childFragmentManager.beginTransaction()
                    .add(R.id.solvePlayerFrameLayout, exoVideoFragment).commit()

            }
            else if (fragment != null) {
                // Any existing player is removed before the new one is added, so the frame holds a
                // single ExoVideoFragment configured for the latest string.
                val fragment1 =
                    childFragmentManager.findFragmentById(R.id.solvePlayerFrameLayout) as ExoVideoFragment?
                val fm = childFragmentManager
                val ft: FragmentTransaction = fm.beginTransaction()
                ft.remove(fragment1!!)
                ft.commit()
                childFragmentManager.popBackStack()
                val exoVideoFragment = ExoVideoFragment.newInstance(
                    VideoFragmentConfiguration(ExoVideoTypes.HLS, ExoViewType.DEFAULT, it)
                )
                exoVideoFragment.setOnFullScreenClickedListener(this)
                childFragmentManager.beginTransaction()
                    .add(R.id.solvePlayerFrameLayout, exoVideoFragment).commit()
            }
        })

        viewModel.solveVideos.observe(viewLifecycleOwner){
            // A null videos value throws here. The re-bind spreads the new list into every row's
            // nested adapter.
            adapter.updateAdapter(it.videos!!)
            adapter.notifyDataSetChanged()
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.solveExamRecycler.adapter = adapter
        binding.solveExamRecycler.layoutManager = layoutManager
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
    }

    override fun onFullScreenClicked() {

    }

    /**
     * Tears down the player when the host signals a pause. Nothing happens if no ExoVideoFragment
     * is in the frame.
     */
    override fun onPauseFragment() {
        // Any exception thrown while removing the player is caught and discarded, so a failed
        // removal leaves the pause call silent.
        try {
            val fragment =
                childFragmentManager.findFragmentById(R.id.solvePlayerFrameLayout) as ExoVideoFragment?
            if (fragment == null) return
            val fm = childFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            ft.remove(fragment)
            ft.commit()
            // The remove is committed first, and then the child back stack is popped as well.
            childFragmentManager.popBackStack()

        } catch (e: java.lang.Exception) {}
    }

    override fun onResumeFragment() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = SolveExamFragment()

    }
}
