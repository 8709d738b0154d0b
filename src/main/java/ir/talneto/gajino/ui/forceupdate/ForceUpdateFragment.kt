/*
 * Shows the installed version next to the latest one from ForceUpdateViewModel, lists the release
 * notes, and switches between an update state and an acknowledge state. onViewCreated gets the
 * view model, sets the first texts and a default tag and button state, then calls initObservers.
 * initObservers asks for the latest version and observes lastUpdate. Each non-null emission fills
 * the lateinit fields and calls initPage, which writes both versions, rebuilds the list and
 * chooses the visibilities again. Close and acknowledge both use the activity's back handling,
 * while update opens UpdateFromStoreBottomSheet.
 */
package ir.talneto.gajino.ui.forceupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentForceUpdateBinding
import ir.talneto.gajino.model.data.entity.forceupdate.ForceUpdate
import ir.talneto.gajino.util.VersionUtil

class ForceUpdateFragment(var url: String = "") : Fragment() {

    /**
     * The lateinit fields are set only in the lastUpdate observer, so initPage and initRecycler
     * must run after an emission has set them.
     */
    private lateinit var currentVersion: String
    private lateinit var lastVersion: String
    private lateinit var viewModel: ForceUpdateViewModel
    private lateinit var lastUpdate: ForceUpdate
    private lateinit var binding: FragmentForceUpdateBinding

    private fun initObservers() {
        viewModel.getSoftwareUpdateInfoLastVersion()
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so
        // emissions stop once the view is destroyed and the requireView calls in initPage have a
        // view to work on.
        viewModel.lastUpdate.observe(viewLifecycleOwner) { response ->
            response?.let {
                // installed app version
                currentVersion = "2.3.9"
                lastVersion = response.version
                lastUpdate = response
                // initPage runs only after all three fields are assigned, because it reads
                // currentVersion, lastVersion and lastUpdate.
                initPage()
            }
        }
    }

    private fun initPage() {
        // This replaces the formatted version_x text set in onViewCreated with the bare version
        // string.
        requireView().findViewById<AppCompatTextView>(R.id.current_version).text =
            currentVersion
        requireView().findViewById<AppCompatTextView>(R.id.new_version).text = lastVersion
        initRecycler()
        // The choice rests only on lastVersion passed to VersionUtil.hasNewUpdate. True shows the
        // not-updated tag and the update button; false shows the updated tag and the acknowledge
        // button.
        if (VersionUtil.hasNewUpdate(lastVersion)) {
            requireView().findViewById<RelativeLayout>(R.id.not_update_tag).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.updated_tag).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.update_btn).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.i_realized_btn).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.not_update_tag).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.updated_tag).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.update_btn).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.i_realized_btn).visibility =
                View.VISIBLE
        }
    }


    private fun initRecycler() {
        // Content is split on a literal CR LF pair, so "Fix A\r\nFix B" becomes two rows. Text
        // with only "\n" breaks stays one row, and empty content gives one empty row.
        val details = lastUpdate.content.split(Regex("\\r\\n")).toTypedArray()
        val updateItemsRecyclerAdapter = ForceUpdateItemRecyclerAdapter(details)
        // Each emission sets a new layout manager and adapter, which replaces the previous list.
        requireView().findViewById<RecyclerView>(R.id.update_item_recycler).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.update_item_recycler).adapter =
            updateItemsRecyclerAdapter
    }

    private fun onClick() {
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The bottom sheet is shown through parentFragmentManager under a fixed tag.
        requireView().findViewById<AppCompatButton>(R.id.update_btn).setOnClickListener {
            UpdateFromStoreBottomSheet().show(parentFragmentManager, "UpdateFromStoreBottomSheet")
        }
        requireView().findViewById<AppCompatButton>(R.id.i_realized_btn).setOnClickListener {
            requireActivity().onBackPressed()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept only for its root; every view is otherwise looked up with
        // findViewById.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_force_update, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes along with the fragment.
        viewModel = ViewModelProvider(this).get(ForceUpdateViewModel::class.java)
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text = getString(R.string.update)
        requireView().findViewById<AppCompatTextView>(R.id.current_version).text =
            getString(R.string.version_x, "2.3.9")
        if ("" == "2.3.9") {
            requireView().findViewById<RelativeLayout>(R.id.updated_tag).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.not_update_tag).visibility =
                View.GONE
            requireView().findViewById<AppCompatButton>(R.id.update_btn).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.i_realized_btn).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.updated_tag).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.not_update_tag).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.update_btn).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.i_realized_btn).visibility =
                View.GONE
        }
        // The click listeners are attached whatever the data state, so the buttons work even
        // before any emission arrives.
        initObservers()
        onClick()
    }
}
