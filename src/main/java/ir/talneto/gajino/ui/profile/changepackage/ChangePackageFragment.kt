/*
 * Lets the user pick a new grade and field for one package and confirm the change. newInstance
 * stores the Package in the arguments, and onCreateView builds the binding and view model and
 * hands that Package to the view model. onViewCreated then starts the view model and reacts to its
 * LiveData. Grade and field lists are shown as pick lists whose choice goes back to the view
 * model, a confirm request opens a custom dialog, and a true change result refreshes the profile
 * screen and leaves.
 */
package ir.talneto.gajino.ui.profile.changepackage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.MainActivity

import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.databinding.FragmentChangePackageBinding
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.curriculum.CurriculumFragment
import ir.talneto.gajino.ui.profile.ProfileFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class ChangePackageFragment : Fragment() {

    private lateinit var binding: FragmentChangePackageBinding
    private lateinit var viewModel: ChangePackageViewModel


    companion object {
        const val PACKAGE_KEY = "user_package_id"

        @JvmStatic
        fun newInstance(userPackageId: Package): ChangePackageFragment {
            val f = ChangePackageFragment()
            val args = Bundle()
            args.putSerializable(PACKAGE_KEY, userPackageId)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_change_package, container, false)
        viewModel = ViewModelProvider(this).get(ChangePackageViewModel::class.java)
        binding.viewModel = viewModel
        // With no arguments, userPackage is left as it is; a missing key gives null through the
        // nullable cast.
        arguments?.let {
            viewModel.userPackage = it.getSerializable(PACKAGE_KEY) as Package?
        }

        binding.toolbar.setTitle(getString(R.string.change_package_gradefield))

        binding.toolbar.addRightButton(R.drawable.ic_back) {
            activity?.onBackPressed()
        }
        // All three rounded backgrounds use a corner radius of 30, and only the action button gets
        // an explicit colour.
        val shadow = Shadow()
        shadow.setCornerRadius(30)
        shadow.setBackgroundColor(resources.getColor(R.color.Razzmatazz))
        shadow.setAsBackgroundOf(binding.action)

        val shadow2 = Shadow()
        shadow2.setCornerRadius(30)
        shadow2.setAsBackgroundOf(binding.gradeLayout)
        val shadow3 = Shadow()
        shadow3.setCornerRadius(30)
        shadow3.setAsBackgroundOf(binding.fieldLayout)

        binding.lifecycleOwner = this
        // Drop this screen's view models when the user navigates back
        val listener = OnBackPressedListener {
            viewModelStore.clear()
            return@OnBackPressedListener false
        }
        // The listener is registered under this class's simple name, and only when the host is
        // MainActivity.
        if (activity is MainActivity)
            (activity as MainActivity).addOnBackPressedListener(
                ChangePackageFragment::class.java.simpleName,
                listener
            )



        return binding.root
    }

    override fun onResume() {
        super.onResume()
        CommonUtils.setPortraitOrientation(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.setCurrentAnalyticsScreen("Profile: ChangePackage", ChangePackageFragment::class.java)
        // init runs before the observers are attached, and LiveData still hands each observer its
        // latest value once it is active.
        viewModel.init()
        viewModel.gradesLiveData.observe(viewLifecycleOwner, {
            // Titles keep the list order, so the index the dialog returns points at the same
            // element of the observed list. For example, with grades [A, B, C], choosing the
            // second row gives item 1, and it[1] is B.
            val arrayItems = it.map { it.title }.toTypedArray()
            val dialog = AlertDialog().setMode(AlertDialog.MODE_LIST)
            dialog.setListItems(*arrayItems).setOnActionListener { _, item ->
                viewModel.onGradeSelectionChanged(it[item as Int])
                true
            }.show(childFragmentManager)
        })
        viewModel.fieldLiveData.observe(viewLifecycleOwner, {
            val arrayItems = it.map { it.title }.toTypedArray()
            val dialog = AlertDialog().setMode(AlertDialog.MODE_LIST)
            // Uses the same index mapping as the grade list, and the result goes to
            // onFieldSelectionChanged.
            dialog.setListItems(*arrayItems).setOnActionListener { _, item ->
                viewModel.onFieldSelectionChanged(it[item as Int])
                true
            }.show(childFragmentManager)
        })
        // Only ACTION_POSITIVE confirms the change, and any other action makes no call.
        viewModel.showConfirmChangeDialog.observe(viewLifecycleOwner, {
            val v = LayoutInflater.from(activity!!).inflate(R.layout.dialog_change_package, null, false)
            UiUtil.setResponsiveSize(v)
            AlertDialog()
                .setMode(AlertDialog.MODE_CUSTOM_VIEW).setView(v)
                .setPositiveAction("مطمئن هستم", true)
                .setNegativeAction("نه ممنون")
                .setOnActionListener { action, _ ->
                    if (action == AlertDialog.ACTION_POSITIVE)
                        viewModel.onConfirmChangeClicked()
                    true
                }.show(childFragmentManager)
        })
        viewModel.changePackageResult.observe(viewLifecycleOwner, {
            // Only a true result acts, and false or null leaves the screen open. The profile
            // screen is found by tag and reloaded only if present, then a back press closes this
            // screen.
            if (it == true) {
                (activity?.supportFragmentManager?.findFragmentByTag("ProfileFragment") as ProfileFragment?)?.loadUserInfo()
                activity!!.supportFragmentManager.findFragmentByTag("CurriculumFragment") as CurriculumFragment?
                activity?.onBackPressed()

            }

        })
    }

}
