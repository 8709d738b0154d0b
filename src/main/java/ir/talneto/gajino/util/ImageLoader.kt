/*
 * Loads image URLs into an ImageView with Picasso, first passing each url through
 * CommonUtils.getImageUrl. The overloads add rounded corners, fit() resizing or a tint from a
 * color code, and each fit variant falls back to its non-fit overload when fit is false.
 * RoundCornersTransform redraws the source onto a new bitmap of the same size through a clamped
 * shader, limited to a rounded rectangle, then recycles the source.
 */
package ir.talneto.gajino.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

class ImageLoader {

    companion object {

        fun load(url: String?, view: ImageView) {
            val finalUrl = CommonUtils.getImageUrl(url)
            Picasso.get().load(finalUrl)
                .into(view)
        }

        /**
         * The radius is used in pixels as both corner radii of the rounded rectangle.
         */
        fun load(url: String?, view: ImageView, radius: Float) {
            val finalUrl = CommonUtils.getImageUrl(url)
            Picasso.get().load(finalUrl)
                .transform(RoundCornersTransform(radius))
                .into(view)
        }

        fun load(url: String?, view: ImageView, fit: Boolean) {
            if (fit) {
                val finalUrl = CommonUtils.getImageUrl(url)
                Picasso.get().load(finalUrl).fit()
                    .into(view)
            } else
                load(url, view)
        }

        /**
         * The tint is set only in onSuccess, once Picasso has put the loaded image into the view,
         * so view.drawable is the image being tinted.
         */
        fun load(url: String, view: ImageView, colorCode: String) {
            val finalUrl = CommonUtils.getImageUrl(url)
            Picasso.get().load(finalUrl)
                .into(view,object: Callback{

                    override fun onSuccess() {
                        DrawableCompat.setTint(view.drawable, UiUtil.formatColor(colorCode))
                    }

                    // Failures are ignored, so no tint is applied when loading fails.
                    override fun onError(e: Exception) {}

                })
        }

        /**
         * Same as the three-argument overload but with fit(), which resizes the image to the
         * view's bounds, so the view must have a size for it to work.
         */
        fun load(url: String, view: ImageView, colorCode: String, fit:Boolean) {
            if (fit) {
                val finalUrl = CommonUtils.getImageUrl(url)
                Picasso.get().load(finalUrl).fit()
                    .into(view,object: Callback{

                        override fun onSuccess() {
                            DrawableCompat.setTint(view.drawable, UiUtil.formatColor(colorCode))
                        }
                        override fun onError(e: Exception) {}

                    })
            } else
                load(url, view, colorCode)
        }
    }

    class RoundCornersTransform(private val radiusInPx: Float) : Transformation {

        override fun transform(source: Bitmap): Bitmap {
            // The output matches the source's size and config, and only the rectangle drawn below
            // is filled from the source.
            val output = Bitmap.createBitmap(source.width, source.height, source.config)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.shader = shader
            // Leaves out 14% of the width on each side
            val left: Float = source.width.toFloat() * 14 / 100
            // For a 1000 px wide source, left is 140, so the image is drawn from x 140 to 860 at
            // full height.
            val rectF = RectF(left, 0F, source.width - left, source.height.toFloat())
            canvas.drawRoundRect(
                rectF,
                radiusInPx,
                radiusInPx,
                paint
            )
            // The source is recycled because a new bitmap is returned, as Picasso's Transformation
            // contract requires.
            source.recycle()
            return output
        }

        /**
         * The key is a fixed string that does not depend on radiusInPx.
         */
        override fun key(): String {
            return "round_corners"
        }
    }

}
