/*
 * Shows a tree of FAQ entries loaded through FAQViewModel. Tapping an entry with no answer loads
 * its children, and tapping one with an answer opens a bottom sheet that shows it. From that sheet
 * the user can switch to a ticket form, send an issue, and be taken to ChatFragment through
 * MainActivity once the view model reports the ticket. The view model's selectedFaqEntity is
 * shared state: it fills the sheet text, picks the parent level for back navigation, and supplies
 * the ticket subject.
 */
package ir.talneto.gajino.ui.profile.faq

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ir.talneto.gajino.R
import ir.talneto.gajino.app.OnBackPressedListener
import ir.talneto.gajino.db.model.FAQEntity
import ir.talneto.gajino.model.data.dto.TicketSubjectModel
import ir.talneto.gajino.ui.profile.ticket.ChatFragment
import ir.talneto.gajino.ui.profile.ticket.TicketsFragment
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.widget.ProgressLayout

class FAQFragment : Fragment(), OnBackPressedListener {

    /**
     * Assigned in onViewCreated, so the sheet helpers and onBackPressed must not run before then.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<FrameLayout>
    /**
     * Created on first access and scoped to this fragment, so every call here uses the same view
     * model.
     */
    private val viewModel: FAQViewModel by lazy {
        ViewModelProvider(this).get(FAQViewModel::class.java)
    }
    /**
     * Set when the chat screen is opened, so the next back press is passed on instead of acting on
     * this screen.
     */
    private var showChatFragment = false

    /**
     * Also resets the panels to the answer view, so the next time the sheet opens it does not
     * start on the ticket form.
     */
    private fun hideAnswerBottomSheet() {
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED

        view?.findViewById<View>(R.id.layoutAnswer)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.layoutTicket)?.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun showAnswerBottomSheet() {
        // Reads selectedFaqEntity, which the list click handler sets just before calling this.
        view?.findViewById<TextView>(R.id.textViewAnswerTitle)
            ?.text = viewModel.selectedFaqEntity?.title
        view?.findViewById<TextView>(R.id.textViewAnswer)?.text = viewModel.selectedFaqEntity?.answer
        view?.findViewById<TextView>(R.id.textViewTicketTopic)
            ?.text = getString(R.string.subject_,
                viewModel.selectedFaqEntity?.title)

        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Returning true consumes the press and false leaves it to the caller. The checks run in
     * order: with the sheet expanded, the first press collapses it and the next one loads the
     * level that holds the selected entry.
     */
    override fun onBackPressed(): Boolean? {
        return if (showChatFragment) {
            showChatFragment = false
            false
        } else if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else if (viewModel.selectedFaqEntity != null) {
            // parentId is the level that contains the selected entry, so this moves up one level.
            viewModel.loadFAQs(viewModel.selectedFaqEntity!!.parentId)

            true
        } else {
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?) = inflater.inflate(
        R.layout.fragment_faq,
        container,
        false)

    /**
     * Forces portrait orientation on every resume.
     */
    override fun onResume() {
        super.onResume()
        CommonUtils.setPortraitOrientation(requireActivity())
    }

    /**
     * Listeners are attached on each start and are skipped when the view is null.
     */
    override fun onStart() {
        super.onStart()

        view?.findViewById<View>(R.id.viewGap)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        view?.findViewById<View>(R.id.layoutTicket)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        view?.findViewById<Button>(R.id.buttonOK)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        // Swaps the answer panel for the ticket form inside the same sheet, without collapsing it.
        view?.findViewById<Button>(R.id.buttonTicket)?.setOnClickListener {
            view?.findViewById<View>(R.id.layoutAnswer)?.visibility = View.GONE
            view?.findViewById<View>(R.id.layoutTicket)?.visibility = View.VISIBLE
        }

        view?.findViewById<Button>(R.id.buttonCancel)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        view?.findViewById<FrameLayout>(R.id.bottomSheet)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        view?.findViewById<ConstraintLayout>(R.id.rootTicket)?.setOnClickListener {
            hideAnswerBottomSheet()
        }

        view?.findViewById<Button>(R.id.buttonSend)?.setOnClickListener {
            val text = view?.findViewById<AppCompatEditText>(R.id.editTextIssue)?.text

            // Empty input only marks the field with an error and focuses it, and no ticket is
            // sent.
            if (text.toString().isEmpty()) {
                view?.findViewById<AppCompatEditText>(R.id.editTextIssue)?.error =
                    getString(R.string.text_is_empty)
                view?.findViewById<AppCompatEditText>(R.id.editTextIssue)?.requestFocus()
            } else {
                // The progress bar replaces the button until the insertTicket observer restores
                // it.
                view?.findViewById<Button>(R.id.buttonSend)?.visibility = View.INVISIBLE
                view?.findViewById<ProgressBar>(R.id.progressBarSend)?.visibility = View.VISIBLE

                viewModel.sendTicket(view?.findViewById<AppCompatEditText>(R.id.editTextIssue)?.text.toString())

                // The field is cleared right after sendTicket is called, before any result
                // arrives.
                view?.findViewById<AppCompatEditText>(R.id.editTextIssue)!!.setText("")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CommonUtils.setCurrentAnalyticsScreen("Profile: FAQ", FAQFragment::class.java)

        // Bound before the observers are registered, so their callbacks can change the sheet
        // state.
        bottomSheet = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheet))

        // 0: loading
        view.findViewById<ProgressLayout>(R.id.progressLayout).setStatus(0)

        /*
           Observe ViewModel
         */
        viewModel.faqs.observe(viewLifecycleOwner, Observer { list ->
            if (!list.isNullOrEmpty()) {
                // 1: show content
                view.findViewById<ProgressLayout>(R.id.progressLayout)
                    .setStatus(1)

                // init recyclerview
                view.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    FAQAdapter(list) { item: FAQEntity ->

                                    viewModel.selectedFaqEntity = item

                                    // An entry with no answer is treated as a category, and its id
                                    // becomes the parent of the next level to load.
                                    if (item.answer.isNullOrEmpty()) {
                                        // load children of FAQ
                                        viewModel.loadFAQs(viewModel.selectedFaqEntity!!.id)
                                    } else {
                                        // show answer of FAQ
                                        showAnswerBottomSheet()
                                    }
                    }
            }
        })

        // A non-empty error shows a toast and then runs the back logic, for example collapsing an
        // open sheet or going up one FAQ level.
        viewModel.error.observe(viewLifecycleOwner, Observer { message ->
            if (!message.isNullOrEmpty()) {
                Toast.makeText(requireContext(),
                    message,
                    Toast.LENGTH_LONG)
                    .show()

                onBackPressed()
            }
        })

        // Restores the send button whatever the result. A non-null value is passed to
        // ChatFragment, with the selected entry's id, or 0 if there is none, and its title as the
        // subject.
        viewModel.insertTicket.observe(viewLifecycleOwner, Observer {
            view.findViewById<Button>(R.id.buttonSend)?.visibility = View.VISIBLE
            view.findViewById<ProgressBar>(R.id.progressBarSend)?.visibility = View.GONE

            if (it != null && activity != null && viewModel.selectedFaqEntity != null && viewModel.selectedFaqEntity != null) {
                // Makes the next onBackPressed return false and clear the flag.
                showChatFragment = true

                (activity as MainActivity)
                    .showFullFragment(ChatFragment.newInstance(
                        TicketSubjectModel(viewModel.selectedFaqEntity?.id ?: 0,
                            viewModel.selectedFaqEntity?.title),
                        it), ChatFragment::class.java.simpleName)
            }
        })

        // Closing goes through the activity's back handling rather than removing this fragment
        // directly.
        view.findViewById<AppCompatImageView>(R.id.close_image_view)
            .setOnClickListener { activity?.onBackPressed() }

        // Assumes the hosting context is a MainActivity.
        view.findViewById<AppCompatImageView>(R.id.message_image_view).setOnClickListener {
            (context as MainActivity).pushFullFragment(TicketsFragment(),
                TicketsFragment::class.java.simpleName)
        }

        // Observers are already registered, so whatever these calls publish reaches them.
        viewModel.checkFAQs()
        // 0 is the parentId used for the top level of the tree.
        val parentId = 0
        viewModel.loadFAQs(parentId)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle.
         */
        @JvmStatic
        fun newInstance() = FAQFragment()
    }
}
