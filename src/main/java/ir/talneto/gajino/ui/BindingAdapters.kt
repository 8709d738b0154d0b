/*
 * Binding adapters let layout XML set RecyclerView adapters, visibility, rounded images loaded
 * from URLs, toasts, LinearLayout weights and debounced clicks. They also provide two-way binding
 * of the answer and emoji selections on VideoFeedbackView. Each two-way attribute uses three
 * adapters. The setter pushes the model value into the view. The AttrChanged adapter registers a
 * view listener that calls InverseBindingListener.onChange. That call makes the binding read the
 * view through the matching InverseBindingAdapter getter and write the value back to the model.
 */
package ir.talneto.gajino.ui

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.util.CommonUtils
import ir.talneto.gajino.util.RoundedCornersTransform
import ir.talneto.gajino.util.UiUtil
import ir.talneto.gajino.widget.VideoFeedbackView

import java.util.ArrayList

@BindingAdapter("mAdapter")
fun setMAdapter(recyclerView: RecyclerView?, adapter: RecyclerView.Adapter<*>?) {
    recyclerView?.let {
        it.adapter = adapter
    }
}

@BindingAdapter("isVisible")
fun setIsVisible(view: View?, isVisible : Boolean) {
    view?.let {
        // GONE also removes the view from layout, so neighbours take its space. Hiding it with
        // INVISIBLE would keep the gap.
        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}


@BindingAdapter("srcFromURL")
fun setSrcFromURL(view: AppCompatImageView, newValue: String?) {
    if ((view.context != null) && newValue != null) {
        // The trim removes spaces and control characters, so a blank URL loads nothing and the
        // view keeps whatever image it already shows.
        if(newValue.trim { it <= ' ' }.isNotEmpty()) {
            // Corners are rounded by 6 dp converted to pixels. The placeholder drawable shows
            // until Picasso delivers the image.
            val radius = UiUtil.dpToPx(6)
            val transformation = RoundedCornersTransform(radius, 0)
            Picasso
                .get()
                .load(newValue)
                .placeholder(R.drawable.placeholder)
                .transform(transformation)
                .into(view)
        }
    }
}

@BindingAdapter("mToastMessage")
fun setMToastMessage(view: View, oldValue: String ?, newValue: String ?) {


    if(view.context != null) {

        newValue?.let {
            // Only the new value is used. A null or blank message shows no toast.
            if (it.trim { c -> c <= ' ' }.isNotEmpty()) {
                CommonUtils.showCustomToast(
                    view.context,
                    it
                )
            }
        }
    }
}

@BindingAdapter("onButtonClickListener")
fun setOnButtonClickListener(feedbackView: VideoFeedbackView, clickListener: View.OnClickListener?) {
    if (clickListener != null)
        feedbackView.mFeedbackButton.setOnClickListener(clickListener)
    else
        feedbackView.mFeedbackButton.setOnClickListener(null)
}

@BindingAdapter("onModeChangeListener")
fun setOnModeChangeListener(feedbackView: VideoFeedbackView, onModeChangeListener: VideoFeedbackView.OnModeChangeListener?) {
    feedbackView.setOnModeChangeListener(onModeChangeListener)
    if (onModeChangeListener == null)
        feedbackView.setOnModeChangeListener(null)
}

@BindingAdapter("android:layout_weight")
fun setLayoutWeight(view: View, weight: Float) {
    val layoutParams = view.layoutParams
    // Only LinearLayout params have a weight, so views in other parents ignore this attribute.
    // Assigning layoutParams back makes the view lay out again with the new weight.
    if (layoutParams is LinearLayout.LayoutParams) {
        layoutParams.weight = weight
        view.layoutParams = layoutParams
    }
}

@BindingAdapter("selectedAnswers")
fun setSelectedAnswers(feedbackView: VideoFeedbackView, selectedAnswers: ArrayList<Int>?) {
    // Each index is passed to selectAnswer in list order. A null or empty list leaves the view as
    // it is.
    if (selectedAnswers != null && selectedAnswers.isNotEmpty()) {
        selectedAnswers.forEach {
                integer -> feedbackView.selectAnswer(integer)
        }
    }
}

@BindingAdapter("selectedEmoji")
fun setSelectedEmoji(feedbackView: VideoFeedbackView, selectedEmoji: Int) {
    feedbackView.selectEmoji(selectedEmoji)
}

@BindingAdapter("app:selectedAnswersAttrChanged")
fun setSelectedAnswerChanged(feedbackView: VideoFeedbackView, attrChange: InverseBindingListener) {
    // After onChange, the binding calls getSelectedAnswers and stores the view's current list in
    // the bound model field.
    feedbackView.setOnSelectedAnswerChanged {
        attrChange.onChange()
    }
}

@BindingAdapter("app:selectedEmojiAttrChanged")
fun setSelectedEmojiListener(feedbackView: VideoFeedbackView, attrChange: InverseBindingListener) {
    feedbackView.setOnSelectedEmojiChange {
        attrChange.onChange()
    }
}

@InverseBindingAdapter(attribute = "selectedAnswers")
fun getSelectedAnswers(feedbackView: VideoFeedbackView): ArrayList<Int> {
    return feedbackView.selectedAnswers
}

@InverseBindingAdapter(attribute = "selectedEmoji")
fun getSelectedEmoji(feedbackView: VideoFeedbackView): Int {
    return feedbackView.selectedEmoji
}

@BindingAdapter("onSingleClick")
fun View.setOnSingleClickListener(clickListener: View.OnClickListener?) {
    if (clickListener != null) {
        setOnClickListener(OnSingleClickListener(clickListener))
    } else {
        setOnClickListener(null)
    }
}
