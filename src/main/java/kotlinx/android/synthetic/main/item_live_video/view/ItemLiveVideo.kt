/*
 * Extension properties that look up the live-video item's views by id from any View, usually the
 * item's root. Each read runs findViewById again and nothing is cached, so a binder that uses a
 * view more than once should keep it in a local. The declared type is checked at the call, and
 * reading one on a view tree without that id throws rather than giving null.
 */
package kotlinx.android.synthetic.main.item_live_video.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.talneto.gajino.R

/*
 * View accessors for layout item_live_video, in place of the Kotlin Android Extensions synthetics
 * that the build no longer has.
 */

val View.txt_remain_time_day: TextView get() = findViewById(R.id.txt_remain_time_day)
val View.txt_remain_time_hour: TextView get() = findViewById(R.id.txt_remain_time_hour)
val View.txt_remain_time_minute: TextView get() = findViewById(R.id.txt_remain_time_minute)
val View.txt_remain_time_second: TextView get() = findViewById(R.id.txt_remain_time_second)
/**
 * Typed TextView, so a TextView or any subclass of it in the layout satisfies it.
 */
val View.go_to_live_btn: TextView get() = findViewById(R.id.go_to_live_btn)
val View.remaining_time_layout: LinearLayout get() = findViewById(R.id.remaining_time_layout)
val View.layout_remain_time: LinearLayout get() = findViewById(R.id.layout_remain_time)
val View.live_title_txt: TextView get() = findViewById(R.id.live_title_txt)
val View.teacher_txt: TextView get() = findViewById(R.id.teacher_txt)
val View.date_txt: TextView get() = findViewById(R.id.date_txt)
val View.description_layout: LinearLayout get() = findViewById(R.id.description_layout)
/**
 * Short and full descriptions are separate views with their own ids, so each can be shown or
 * hidden by itself.
 */
val View.description_txt_min: TextView get() = findViewById(R.id.description_txt_min)
val View.description_txt_full: TextView get() = findViewById(R.id.description_txt_full)
val View.finished_txt: TextView get() = findViewById(R.id.finished_txt)
/**
 * The two arrows are separate views, so showing one and hiding the other needs two visibility
 * changes.
 */
val View.arrow_down_img: ImageView get() = findViewById(R.id.arrow_down_img)
val View.arrow_up_img: ImageView get() = findViewById(R.id.arrow_up_img)
