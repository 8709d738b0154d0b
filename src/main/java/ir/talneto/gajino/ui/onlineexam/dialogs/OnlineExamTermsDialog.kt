package ir.talneto.gajino.ui.onlineexam.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import ir.talneto.gajino.R

/**
 * Shows the online exam terms (layout dialog_online_exam_terms, bound to OnlineExamTermsViewModel);
 * its close button dismisses it.
 */
class OnlineExamTermsDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(this).get(OnlineExamTermsViewModel::class.java)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.dialog_online_exam_terms, container, false
        )
        // Variable ids of DialogOnlineExamTermsBindingImpl: 2 is the dialog, 7 the view model.
        binding.setVariable(2, this)
        binding.setVariable(7, viewModel)
        binding.lifecycleOwner = this
        if (savedInstanceState == null) viewModel.loadTerms(getString(R.string.error))
        return binding.root
    }
}
