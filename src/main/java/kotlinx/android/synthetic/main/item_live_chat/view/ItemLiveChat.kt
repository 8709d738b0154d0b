package kotlinx.android.synthetic.main.item_live_chat.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.talneto.gajino.R

/*
 * View accessors for layout item_live_chat, in place of the Kotlin Android Extensions synthetics
 * that the build no longer has.
 */

val View.user_layout: LinearLayout get() = findViewById(R.id.user_layout)
val View.admin_layout: LinearLayout get() = findViewById(R.id.admin_layout)
val View.txt_user_message: TextView get() = findViewById(R.id.txt_user_message)
val View.txt_user_name: TextView get() = findViewById(R.id.txt_user_name)
val View.avatar_user_image_view: ImageView get() = findViewById(R.id.avatar_user_image_view)
val View.txt_admin_message: TextView get() = findViewById(R.id.txt_admin_message)
val View.txt_admin_name: TextView get() = findViewById(R.id.txt_admin_name)
val View.avatar_admin_image_view: ImageView get() = findViewById(R.id.avatar_admin_image_view)
