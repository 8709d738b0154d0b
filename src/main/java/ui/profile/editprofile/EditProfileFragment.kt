/*
 * Shows the user's name, mobile number, avatar, grade and field, and saves edits through
 * EditProfileViewModel. onCreate reads the User put in the arguments by newInstance, and
 * onViewCreated fills each field from it, falling back field by field to SettingHelper values. It
 * then wires the avatar list, the grade and field pickers and the save button. The chosen
 * avatarUrl, gradeId and fieldId live in fields until saveProfile sends them. A null saveError
 * counts as success: a toast shows, the ProfileFragment reloads and the screen goes back.
 */
package ui.profile.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ir.talneto.gajino.model.data.dto.CommonResponseModel
import ir.talneto.gajino.model.remote.rx.UserEducationRxService
import ir.talneto.gajino.ui.AlertDialog
import ir.talneto.gajino.ui.profile.ProfileFragment
import ir.talneto.gajino.ui.profile.editprofile.AvatarRecyclerAdapter
import ir.talneto.gajino.ui.profile.editprofile.EditProfileViewModel
import ir.talneto.gajino.util.UiUtil

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.util.CommonUtils

/**
 * The user's profile: avatar, name, mobile number, grade and field, edited and saved to the
 * server. Values missing from the given user are taken from the stored profile.
 */
class EditProfileFragment : BaseFragment() {

    /**
     * Null when no user was passed; then every shown value comes from stored settings.
     */
    private var user: User? = null
    private lateinit var viewModel: EditProfileViewModel
    private val disposables = CompositeDisposable()
    /**
     * Starts as the shown avatar and changes on each avatar tap; it is sent as it stands on save.
     */
    private var avatarUrl: String? = null
    /**
     * 0 means no grade is known; the field id drops back to 0 whenever a new grade is picked.
     */
    private var gradeId = 0L
    private var fieldId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base class already sees ID_HOME while it creates
        // itself.
        FRAGMENT_ID = MainActivity.ID_HOME
        super.onCreate(savedInstanceState)
        // as? leaves user null when the argument is missing or is not a User.
        user = arguments?.getSerializable(ARG_USER) as? User
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        // Read once into a local so the whole setup works from one value of the property.
        val user = user
        view.findViewById<TextView>(R.id.txt_toolbar_title).text = getString(R.string.edit_profile)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }

        // The fallback is per field: a user whose firstName is null still shows the stored first
        // name.
        val firstName = user?.firstName ?: SettingHelper.getString(ctx, SettingHelper.USER_FIRST_NAME, "")
        val lastName = user?.lastName ?: SettingHelper.getString(ctx, SettingHelper.USER_LAST_NAME, "")
        val firstNameEdit = view.findViewById<EditText>(R.id.first_name_edit_text)
        val lastNameEdit = view.findViewById<EditText>(R.id.last_name_edit_text)
        firstNameEdit.setText(firstName ?: "")
        lastNameEdit.setText(lastName ?: "")
        view.findViewById<TextView>(R.id.profile_mobile_txt).text =
            user?.mobileNumber ?: SettingHelper.getString(ctx, SettingHelper.USER_PHONE_NUMBER, "")
        view.findViewById<TextView>(R.id.profile_grade_txt).text =
            user?.gradeName ?: SettingHelper.getString(ctx, SettingHelper.GRADE_NAME, "")
        view.findViewById<TextView>(R.id.profile_field_txt).text =
            user?.fieldName ?: SettingHelper.getString(ctx, SettingHelper.FIELD_NAME, "")

        // Unlike the texts, the default here is null, so with no stored avatar avatarUrl stays
        // null.
        val avatar = user?.avatarImgUrl ?: SettingHelper.getString(ctx, SettingHelper.USER_AVATAR_IMAGE, null)
        val avatarView = view.findViewById<ImageView>(R.id.profile_avatar_img)
        // A null or empty avatar leaves the layout's own image in place and Picasso is not called.
        if (!avatar.isNullOrEmpty())
            Picasso.get().load(CommonUtils.getImageUrl(avatar)).placeholder(R.drawable.ic_profile).into(avatarView)
        CommonUtils.setCurrentAnalyticsScreen("EditProfileFragment", EditProfileFragment::class.java)

        avatarUrl = avatar
        // takeIf drops ids of 0 or below, so a user with gradeId 0 falls back to the stored
        // GRADE_ID, and to 0 if none is stored.
        gradeId = user?.gradeId?.takeIf { it > 0 } ?: SettingHelper.getLong(ctx, SettingHelper.GRADE_ID, 0)
        fieldId = user?.fieldId?.takeIf { it > 0 } ?: SettingHelper.getLong(ctx, SettingHelper.FIELD_ID, 0)
        viewModel = ViewModelProvider(this)[EditProfileViewModel::class.java]
        val avatarRecycler = view.findViewById<RecyclerView>(R.id.avatar_recycler)
        avatarRecycler.layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        // Each emission builds a new adapter, so a reload resets the list and its selection.
        viewModel.avatars.observe(viewLifecycleOwner) { avatars ->
            val adapter = AvatarRecyclerAdapter(avatarRecycler, avatars, UiUtil.dpToPx(64))
            // indexOfFirst gives -1 when no avatar matches avatarUrl (for example when it is
            // null), and coerceAtLeast turns that into 0, the first item; avatarUrl itself is left
            // unchanged.
            adapter.setSelectedIndex(avatars.indexOfFirst { it.avatarImgUrl == avatarUrl }.coerceAtLeast(0))
            adapter.setOnItemClickListener { v ->
                val position = avatarRecycler.getChildAdapterPosition(avatarRecycler.findContainingItemView(v)!!)
                avatarUrl = avatars[position].avatarImgUrl
                adapter.setSelectedIndex(position)
                // A full refresh redraws both the old and the new selected row.
                adapter.notifyDataSetChanged()
                Picasso.get().load(CommonUtils.getImageUrl(avatarUrl)).placeholder(R.drawable.ic_profile).into(avatarView)
            }
            avatarRecycler.adapter = adapter
        }
        viewModel.loadAvatars()

        val gradeText = view.findViewById<TextView>(R.id.profile_grade_txt)
        val fieldText = view.findViewById<TextView>(R.id.profile_field_txt)
        gradeText.setOnClickListener {
            // Picking a grade clears the field (id 0, empty text) and at once opens the field list
            // fetched for that grade's id.
            pick(UserEducationRxService.getInstance().webService.getGrades(1)) { grade ->
                gradeId = grade.id
                gradeText.text = grade.title
                fieldId = 0L
                fieldText.text = ""
                pick(UserEducationRxService.getInstance().webService.getFields(1, grade.id)) { field ->
                    fieldId = field.id
                    fieldText.text = field.title
                }
            }
        }
        fieldText.setOnClickListener {
            // Uses the current gradeId, which is 0 when no grade is known yet.
            pick(UserEducationRxService.getInstance().webService.getFields(1, gradeId)) { field ->
                fieldId = field.id
                fieldText.text = field.title
            }
        }
        view.findViewById<View>(R.id.save_profile_button).setOnClickListener {
            // Names are trimmed; avatarUrl may be null and the ids may be 0 when nothing was known
            // or chosen.
            viewModel.saveProfile(firstNameEdit.text.toString().trim(), lastNameEdit.text.toString().trim(), avatarUrl, gradeId, fieldId)
        }
        viewModel.saveError.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                // An empty error message is replaced by the generic server error text.
                Toast.makeText(ctx, error.ifEmpty { getString(R.string.error_server_try_again_later) }, Toast.LENGTH_LONG).show()
                return@observe
            }
            Toast.makeText(ctx, R.string.profile_saved, Toast.LENGTH_SHORT).show()
            (activity?.supportFragmentManager?.findFragmentByTag("ProfileFragment") as ProfileFragment?)?.loadUserInfo()
            activity?.onBackPressed()
        }
    }

    /** Loads a grade or field list and lets the user pick one of it. */
    private fun pick(list: io.reactivex.Single<ir.talneto.gajino.model.remote.api.WebResponse<ArrayList<CommonResponseModel>>>,
                     onPicked: (CommonResponseModel) -> Unit) {
        // The request runs on the io scheduler and the dialog opens on the main thread; the
        // subscription is kept so onDestroyView can cancel it.
        disposables.add(list.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val items = response.result ?: return@subscribe
            AlertDialog().setMode(4).setListItems(*items.map { it.title }.toTypedArray()).setOnActionListener { _, item ->
                onPicked(items[item as Int])
                true
            }.show(childFragmentManager)
        }, {
            // context?.let skips the toast if the fragment is detached when the error arrives.
            context?.let { Toast.makeText(it, R.string.error_server_try_again_later, Toast.LENGTH_LONG).show() }
        }))
    }

    override fun onDestroyView() {
        // clear cancels pending picker requests but leaves the container usable if the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_USER = "user"

        @JvmStatic
        fun newInstance(user: User?): EditProfileFragment = EditProfileFragment().apply {
            // The user may be null; onCreate reads it back under ARG_USER.
            arguments = Bundle().apply { putSerializable(ARG_USER, user) }
        }
    }
}
