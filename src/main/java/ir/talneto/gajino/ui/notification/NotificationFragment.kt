/*
 * Shows the current user's notifications as a vertical list with a close button. onViewCreated
 * gets the NotificationViewModel, sets the toolbar title and close action, then calls
 * initObservers. initObservers starts the fetch with values read from SettingHelper and
 * CommonUtils and observes the view model's LiveData. Each non-null list replaces the
 * notifications field and builds a fresh adapter, while a null list leaves the screen as it was.
 */
package ir.talneto.gajino.ui.notification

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
import androidx.recyclerview.widget.RecyclerView

import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.FragmentNotificationBinding
import ir.talneto.gajino.model.data.entity.notification.Notification
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.util.CommonUtils

class NotificationFragment : Fragment() {

    /**
     * Written only by the observer, just before initRecyclerView reads it, so initRecyclerView
     * must not run before the first non-null emission.
     */
    private lateinit var notifications: ArrayList<Notification>
    private lateinit var viewModel: NotificationViewModel
    private lateinit var binding: FragmentNotificationBinding
    
    private fun initObservers() {
        // Falls back to 0 for the grade field id and an empty phone number when the settings are
        // absent, and passes them on unchanged.
        val gradeFieldId =
            SettingHelper.getLong(context, SettingHelper.GRADE_FIELD_ID, 0)
        val phoneNumber =
            SettingHelper.getString(context, SettingHelper.USER_PHONE_NUMBER, "")
        val userId = CommonUtils.getUserId(requireContext()).toString()
        // Runs on every view creation, so returning to this fragment with its view model intact
        // still starts a new request.
        viewModel.getUserNotification(
            userId, gradeFieldId, phoneNumber
        )

        // Tied to viewLifecycleOwner, so the observer is removed with the view, and a re-created
        // view receives the last stored list at once.
        viewModel.notification.observe(viewLifecycleOwner) { list->
                if (list != null) {
                    notifications = list as ArrayList<Notification>
                    initRecyclerView()
                }
            }
    }

    private fun initRecyclerView() {
        // A new adapter is made on each emission instead of updating the old one.
        val adapter = NotificationItemRecyclerAdapter(checkNotNull(context), notifications)
        requireView().findViewById<RecyclerView>(R.id.notification_recycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.notification_recycler).adapter = adapter
    }

    private fun onClick() {
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding only supplies the root view; child views are looked up with findViewById.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so it survives configuration changes; it must be assigned
        // before initObservers uses it.
        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.tool_bar_title_text_view).text =
            getString(R.string.notifications)
        onClick()
        initObservers()
    }


}
