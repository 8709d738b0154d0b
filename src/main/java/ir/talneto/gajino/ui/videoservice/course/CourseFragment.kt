/*
 * Shows the course list as a two-column grid. onCreateView inflates the data-bound layout and gets
 * a CourseViewModel scoped to this fragment, then onViewCreated builds the adapter and attaches it
 * with a grid layout manager. The binding must exist before initAdapter runs, and the lifecycle
 * order of these two callbacks ensures it.
 */
package ir.talneto.gajino.ui.videoservice.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentCourseBinding
import ir.talneto.gajino.interfaces.FragmentLifeCycle
import ir.talneto.gajino.ui.BaseFragment

class CourseFragment : BaseFragment(), FragmentLifeCycle {
    private lateinit var binding: FragmentCourseBinding
    private lateinit var viewModel: CourseViewModel
    private lateinit var adapter: CourseAdapter
    private fun initAdapter() {
        // context!! throws if the fragment is detached; it is attached by onViewCreated. The empty
        // lambda gives the adapter a click callback that does nothing.
        adapter = CourseAdapter(context!!){}
        // Span count 2 places two items per row, so the adapter's two items fill exactly one row.
        val manager = GridLayoutManager(context, 2)
        binding.courseRecycler.adapter = adapter
        binding.courseRecycler.layoutManager = manager
        adapter.notifyDataSetChanged()
    }


    override fun onBackPressed(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_course, container, false)
        // Scoping to this fragment keeps the view model across configuration changes, separate
        // from any activity-scoped instance.
        viewModel = ViewModelProvider(this).get(CourseViewModel::class.java)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    override fun onPauseFragment() {

    }

    override fun onResumeFragment() {

    }

}
