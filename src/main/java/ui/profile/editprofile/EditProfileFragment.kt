package ui.profile.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.User
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.ui.BaseFragment
import ir.talneto.gajino.util.CommonUtils

/**
 * The user's profile: avatar, name, mobile number, grade and field. Values missing from the
 * given user are taken from the stored profile.
 */
class EditProfileFragment : BaseFragment() {

    private var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        FRAGMENT_ID = 4
        super.onCreate(savedInstanceState)
        user = arguments?.getSerializable(ARG_USER) as? User
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_edit_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        val user = user
        view.findViewById<TextView>(R.id.txt_toolbar_title).text = getString(R.string.edit_profile)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener { requireActivity().onBackPressed() }

        val firstName = user?.firstName ?: SettingHelper.getString(ctx, SettingHelper.USER_FIRST_NAME, "")
        val lastName = user?.lastName ?: SettingHelper.getString(ctx, SettingHelper.USER_LAST_NAME, "")
        view.findViewById<TextView>(R.id.profile_name_txt).text = "${firstName ?: ""} ${lastName ?: ""}".trim()
        view.findViewById<TextView>(R.id.profile_mobile_txt).text =
            user?.mobileNumber ?: SettingHelper.getString(ctx, SettingHelper.USER_PHONE_NUMBER, "")
        view.findViewById<TextView>(R.id.profile_grade_txt).text =
            user?.gradeName ?: SettingHelper.getString(ctx, SettingHelper.GRADE_NAME, "")
        view.findViewById<TextView>(R.id.profile_field_txt).text =
            user?.fieldName ?: SettingHelper.getString(ctx, SettingHelper.FIELD_NAME, "")

        val avatar = user?.avatarImgUrl ?: SettingHelper.getString(ctx, SettingHelper.USER_AVATAR_IMAGE, null)
        val avatarView = view.findViewById<ImageView>(R.id.profile_avatar_img)
        if (!avatar.isNullOrEmpty())
            Picasso.get().load(CommonUtils.getImageUrl(avatar)).placeholder(R.drawable.ic_profile).into(avatarView)
        CommonUtils.setCurrentAnalyticsScreen("EditProfileFragment", EditProfileFragment::class.java)
    }

    companion object {
        private const val ARG_USER = "user"

        @JvmStatic
        fun newInstance(user: User?): EditProfileFragment = EditProfileFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_USER, user) }
        }
    }
}
