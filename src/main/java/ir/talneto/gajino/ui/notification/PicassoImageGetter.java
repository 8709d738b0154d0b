package ir.talneto.gajino.ui.notification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ir.talneto.gajino.app.App;

/**
 * An {@link Html.ImageGetter} that loads images with {@link Picasso} into
 * placeholder drawables and refreshes the optional text view once an image
 * has been loaded.
 */

public class PicassoImageGetter implements Html.ImageGetter {

    /**
     * When null, loaded images still fill their placeholders, but no text view is told to lay them
     * out again.
     */
    private AppCompatTextView textView = null;

    public PicassoImageGetter() {
    }

    public PicassoImageGetter(final AppCompatTextView appCompatTextView) {
        textView = appCompatTextView;
    }

    /**
     * @param source Source URL for loading image
     * @return Drawable placeholder for our image
     */
    @Override
    public Drawable getDrawable(String source) {
        // Returns an empty placeholder at once and lets Picasso fill it asynchronously. Until then
        // it draws nothing and has empty bounds.
        BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        Picasso.get()
                .load(source)
                .into(drawable);


        return drawable;
    }

    ///
    /// Placeholder drawable that receives the loaded image
    ///
    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            // Nothing is drawn before the bitmap arrives or after a failed load.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Wraps the bitmap with the application's resources so the drawable uses the device
            // display density.
            setDrawable(new BitmapDrawable(App.getInstance().getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            ///
            /// Nothing to do in case of error
            ///


        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            ///
            /// Nothing to do on image prepare
            ///
        }

        /**
         * Sets the loaded image and sizes both drawables to its intrinsic size
         *
         * @param newDrawable Updated image recovered from source
         */
        public void setDrawable(final Drawable newDrawable) {
            drawable = newDrawable;

            // Both this placeholder and the inner drawable take the image's intrinsic size. For
            // example, intrinsic 200 by 100 gives bounds 0,0 to 200,100 on both.
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();

            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);

            ///
            /// Re-set the text so the text view lays out the loaded image.
            ///
            if (textView != null)
                textView.setText(textView.getText());
        }
    }
}
