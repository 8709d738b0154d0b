package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.util.CommonUtils

/**
 * The main screen's top bar: the user's avatar (opens the profile), star count, a new
 * notification mark, the guide button and support with its unread count.
 */
class ToolbarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val profileIconImageView: View
    val supportLayoutView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_toolbar, this, true)
        profileIconImageView = findViewById<AppCompatImageView>(R.id.profile_image_view)
        supportLayoutView = findViewById<FrameLayout>(R.id.supportLayout)
    }

    /** Shows the stored avatar and star count of the signed-in user. */
    fun prepareTitle() {
        val starCount = SettingHelper.getInt(context, SettingHelper.USER_STAR_COUNT, 0)
        findViewById<AppCompatTextView>(R.id.star_count).text = starCount.toString()
        val avatar = SettingHelper.getString(context, SettingHelper.USER_AVATAR_IMAGE, null)
        val avatarView = findViewById<AppCompatImageView>(R.id.profile_image_view)
        if (!avatar.isNullOrEmpty())
            Picasso.get().load(CommonUtils.getImageUrl(avatar)).placeholder(R.drawable.ic_profile).into(avatarView)
        else
            avatarView.setImageResource(R.drawable.ic_profile)
    }
}
