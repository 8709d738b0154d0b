/*
 * Shows the user's active packages in a vertical list and opens the package-change screen for the
 * one whose edit action is clicked. onCreateView sets up the binding, view model, toolbar and back
 * listener. onViewCreated attaches the observers and only then calls init. Each list emission
 * builds a fresh adapter, and its edit clicks push a ChangePackageFragment that carries the
 * clicked package.
 */
package ir.talneto.gajino.ui.profile.changepackage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.MainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentChangePackageListBinding
import ir.talneto.gajino.util.CommonUtils

class ChangePackageListFragment : Fragment() {

    /**
     * binding and viewModel are set in onCreateView, which the fragment lifecycle runs before
     * onViewCreated reads them. adapter is set only once the first package list arrives.
     */
    lateinit var binding: FragmentChangePackageListBinding
    lateinit var viewModel: PackageListViewModel
    lateinit var adapter: PackageListAdapter

    companion object {
        @JvmStatic
        fun newInstance() = ChangePackageListFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen(
            "Profile: ChangePackageList",
            ChangePackageListFragment::class.java
        )

        viewModel.activePackagedLiveData.observe(viewLifecycleOwner, Observer { packageList ->
            adapter = PackageListAdapter(packageList ?: ArrayList())
            binding.recyclerView.adapter = adapter
            // Clicks are handled on the main thread, where the fragment push must happen, and
            // outside MainActivity a click does nothing.
            adapter.editClickEvent.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (activity is MainActivity)
                        (activity as MainActivity).pushFullFragment(
                            ChangePackageFragment.newInstance(it!!),
                            ChangePackageFragment::class.java.simpleName
                        )

                }


        })
        // The emitted value is not read, so any emission hides the list and shows the empty-state
        // text.
        viewModel.noPackageIsAvailable.observe(viewLifecycleOwner, Observer {
            binding.txtNoPackage.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        })
        viewModel.init()


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_change_package_list, container, false)
        viewModel = ViewModelProvider(this).get(PackageListViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.toolbar.setTitle(getString(R.string.change_package_title))
        binding.toolbar.addRightButton(R.drawable.ic_back) {
            activity?.onBackPressed()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        // Drop this screen's view models when the user navigates back
        val listener = OnBackPressedListener {
            viewModelStore.clear()
            return@OnBackPressedListener false
        }
        // The listener is registered only when the host is MainActivity, under this class's simple
        // name.
        if (activity is MainActivity)
            (activity as MainActivity).addOnBackPressedListener(
                ChangePackageListFragment::class.java.simpleName,
                listener
            )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        CommonUtils.setPortraitOrientation(activity!!)
    }
}
