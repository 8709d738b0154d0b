/*
 * Static view helpers for color arithmetic, dp/sp/px conversion, drawable and bitmap building,
 * keyboard control, click-feedback animations and responsive scaling. In the scaling path,
 * setResponsiveSize walks a view tree and converts each size, padding, margin and text size to
 * density-independent units with pxToDp or pxToSp. It then scales each value by the current
 * screen's dp size divided by a fixed reference (552 for width, 1065 for height, 1199.55 for the
 * diagonal) and converts back with dpToPx. That path needs App.getInstance() for resources and the
 * current activity; without an activity the getResponsive helpers return the input, truncated
 * where they return int.
 */
package ir.talneto.gajino.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.App;

import java.text.DecimalFormat;

public class UiUtil {

    /**
     * Scales only the alpha channel and rounds, keeping RGB; alpha 255 with factor 0.5 gives
     * 127.5, rounded to 128.
     */
    private static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }



  /**
   * Flashes a solid color filter: the animator runs 0 to 1 in 200 ms, then reverses, for four
   * passes in all, ending at 0. The view must be an ImageView, because the listener casts it.
   */
  private static void animateImageView(View view) {

        int color = view.getResources().getColor(R.color.Razzmatazz);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animator -> {

            double d = ((Float) animator.getAnimatedValue()).floatValue();
            int filterColor = 0;

            // The filter jumps between fully opaque and fully transparent color at the 0.5
            // midpoint instead of fading, which makes a blink.
            if (d >= 0.5) {
                filterColor = adjustAlpha(color, 1f);
            } else {
                filterColor = adjustAlpha(color, 0.0f);
            }

            ImageView image = (ImageView) view;
            image.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            // At exactly 0, which the final reversed pass ends on, the filter is removed so the
            // image is left untinted.
            if (d == 0.0) {
                image.setColorFilter(null);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
            }
        });

        valueAnimator.setDuration(200);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(3);
        valueAnimator.start();
    }

    public static String currencyFormat(Long amount) {

        // Always two decimals with thousands grouping; 1234567 becomes 1,234,567.00 in a locale
        // using comma and dot. A null amount becomes the string "null", and parseDouble throws
        // NumberFormatException.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(Double.parseDouble(String.valueOf(amount)));
    }

    /**
     * Multiplies each RGB channel by factor and caps it at 255, keeping alpha; factor 0.8 turns
     * red 200 into 160, and a factor above 1 lightens instead.
     */
    public static int darkenColor(int color, float factor) {

        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    public static int dpToPx(int dp) {
        // The factor comes from physical horizontal dpi, not the density that getPx uses, so the
        // two can give different pixels for the same dp; with xdpi 320, 10 dp becomes 20 px.
        return  Math.round(dp *  getPixelScaleFactor());
    }

    public static Bitmap drawableToBitmap(Drawable d) {

        if (d instanceof BitmapDrawable) {
            return  ((BitmapDrawable) d).getBitmap();
        }

        // Prefers current bounds, falls back to intrinsic size, and forces at least 1 px per side
        // because createBitmap rejects zero or negative sizes, such as the -1 that color drawables
        // report. The drawable keeps the bounds set below.
        int w = !d.getBounds().isEmpty() ? d.getBounds().width() : d.getIntrinsicWidth();
        int h = !d.getBounds().isEmpty() ? d.getBounds().height() : d.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w <= 0 ? 1 : w, h <= 0 ? 1 : h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }

    public static int formatColor(String hexColor) {
        // Null or empty input gives white; otherwise a missing leading # is added, so FF0000
        // becomes #FF0000, and Color.parseColor throws IllegalArgumentException for anything it
        // cannot parse.
        if (TextUtils.isEmpty(hexColor)) {
            return Color.WHITE;
        }
        if (!hexColor.startsWith("#")) {
            hexColor = "#" + hexColor.trim();
        } else {
            hexColor = hexColor.trim();
        }
        return Color.parseColor(hexColor);
    }

    public static int getDeviceHeight(WindowManager windowManager, Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = 0;

        if (activity != null) {
            statusBarHeight = getSoftButtonsBarHeight(activity) + getStatusBarHeight(activity);
        }

        return dm.heightPixels - statusBarHeight;
    }

    public static int getDeviceWidth(WindowManager windowManager) {

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private static float getPixelScaleFactor() {
        DisplayMetrics displayMetrics = App.getInstance().getResources().getDisplayMetrics();
        // xdpi over the 160 dpi baseline; dpToPx and pxToDp share it so their conversions match.
        return (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system density and truncates; at density 2.75, 10 dp becomes 27 px.
        return (int) (dp * metrics.density);
    }

    private static Drawable getRectShape(int color, int cornerRadius, int strokeWidth) {

        GradientDrawable shape = new GradientDrawable();

        shape.setDither(true);
        shape.setOrientation(GradientDrawable.Orientation.BL_TR);

        // A positive stroke width gives a transparent shape with only an outline in the color;
        // otherwise a solid fill. A radius of zero or less leaves square corners.
        if (strokeWidth > 0) {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(strokeWidth, color);

        } else {
            shape.setColor(color);
        }

        if (cornerRadius > 0) {
            shape.setCornerRadius(cornerRadius);
        }
        return shape;
    }

    private static int getResponsiveHeightInDP(float baseWidth) {

        AppCompatActivity activity = App.getInstance().getCurrentActivity();
        WindowManager windowManager;

        if (activity != null) {

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            float height = pxToDp(getDeviceHeight(windowManager, activity));
            // Scales by screen height in dp over 1065; a 710 dp height gives a ratio of 2/3, so 60
            // becomes 40 before dpToPx returns pixels.
            baseWidth = (height / 1065f) * baseWidth;
            return dpToPx((int) baseWidth);
        } else {
            return (int) baseWidth;
        }
    }

    public static int getResponsiveSizeInDP(float baseWidth) {

        AppCompatActivity activity = App.getInstance().getCurrentActivity();
        WindowManager windowManager;

        if (activity != null) {

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The diagonal is truncated to int first; 360 by 640 dp gives 734, and 734 / 1199.55 ×
            // 50 ≈ 30.6, truncated to 30 before conversion.
            float hypo = (int) Math.sqrt(Math.pow(pxToDp(getDeviceWidth(windowManager)), 2) +
                    Math.pow(pxToDp(getDeviceHeight(windowManager, activity)), 2));
            baseWidth = (hypo / 1199.55f) * baseWidth;
            baseWidth = (int) baseWidth;
            return dpToPx((int) baseWidth);
        } else {
            return (int) baseWidth;
        }
    }

    public static float getResponsiveSizeInSP(float baseWidth) {

        AppCompatActivity activity = App.getInstance().getCurrentActivity();
        WindowManager windowManager;

        // Converts sp to pixels with scaledDensity, then to dp with the xdpi factor, so the width
        // ratio applies in the same units as the other helpers. The result goes back through
        // dpToPx and pxToSp.
        int size = pxToDp(spToPx(baseWidth));

        if (activity != null) {

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            float width = (float) pxToDp(getDeviceWidth(windowManager));
            return pxToSp(dpToPx((int) ((width / 552f) * size)));
        } else {
            return baseWidth;
        }
    }

    private static int getResponsiveWidthInDP(float baseWidth) {

        AppCompatActivity activity = App.getInstance().getCurrentActivity();
        WindowManager windowManager;

        if (activity != null) {

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            float width = pxToDp(getDeviceWidth(windowManager));
            // A 414 dp wide screen gives 414 / 552 = 0.75, so 40 becomes 30 before dpToPx.
            baseWidth = (width / 552f) * baseWidth;
            return dpToPx((int) baseWidth);
        } else {
            return (int) baseWidth;
        }
    }

    public static StateListDrawable getSelector(Context context, @ColorRes int colorResDefault, @ColorRes int colorResPressed,
                                                @ColorRes int colorResSelected, int cornerRadiusDP, int strokeWidthDP) {

        // Only the corner radius goes through getPx; strokeWidthDP is passed to getRectShape as
        // given.
        int cornerRadius = getPx(cornerRadiusDP);
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawableDefault;

        // A resource id of 0 or less means no color: the default falls back to a transparent
        // drawable, and that pressed or selected state is not added.
        if (colorResDefault > 0) {
            drawableDefault = getRectShape(ContextCompat.getColor(context, colorResDefault), cornerRadius, strokeWidthDP);
        } else {
            drawableDefault = ContextCompat.getDrawable(context, android.R.color.transparent);
        }

        if (colorResPressed > 0) {
            Drawable drawablePressed = getRectShape(ContextCompat.getColor(context, colorResPressed), cornerRadius, strokeWidthDP);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        }

        if (colorResSelected > 0) {
            Drawable drawableSelected = getRectShape(ContextCompat.getColor(context, colorResSelected), cornerRadius, strokeWidthDP);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSelected);
        }

        // StateListDrawable uses the first entry whose states match, so the empty catch-all
        // default must come last or it would hide pressed and selected.
        stateListDrawable.addState(new int[]{}, drawableDefault);
        return stateListDrawable;
    }

    private static int getSoftButtonsBarHeight(Activity activity) {

        int usableHeight = 0;
        int realHeight = 0;

        if (activity != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            usableHeight = metrics.heightPixels;

            // A real height above the usable height is taken as the soft-button bar; otherwise 0.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realHeight = metrics.heightPixels;

            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            }
        }
        return 0;
    }

    /**
     * Top of the visible display frame, which is the status bar height.
     */
    private static int getStatusBarHeight(Activity activity) {

        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return statusBarHeight;
    }

    public static void hideKeyboard(View view) {

        if (view != null) {

            // A null view is ignored; the window token directs the hide request to the view's
            // window.
            view.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) view.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isColorDark(int color) {
        // Weighted luminance of RGB only, ignoring alpha, inverted so 1 is black; gray 128 gives
        // about 0.498 and counts as light, gray 127 about 0.502 and counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

        if (darkness < 0.5) {
            return false;
        } else {
            return true;
        }
    }

    private static int pxToDp(int px) {
        return Math.round(px / getPixelScaleFactor());
    }

    private static float pxToSp(float px) {
        return px / App.getInstance().getResources().getDisplayMetrics().scaledDensity;
    }

    public static void scaleView(final View view) {

        // Runs the color flash and a 1.3× scale pulse together with the same 200 ms four-pass
        // reversing timing, so both end together with the view back at normal size. The view must
        // be an ImageView because of animateImageView.
        animateImageView(view);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(200);

        animator.addUpdateListener(animation -> {});

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
            }
        });
        animator.start();
    }

    public static void setMarginForLastItemOfRecyclerView(View view, int bodyMarginBottom) {

        // The layout params must be MarginLayoutParams or the cast throws ClassCastException; only
        // the bottom margin changes.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bodyMarginBottom);
        view.setLayoutParams(p);
    }

    public static void setResponsiveSize(View view) {

        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        ViewGroup.LayoutParams params = view.getLayoutParams();


        if (params != null) {

            // Square views with non-negative height scale both sides by the width ratio so they
            // stay square; others scale width by width and height by height. Negative values such
            // as MATCH_PARENT and WRAP_CONTENT are left alone.
            if (params.height >= 0 && (params.width == params.height)) {

                params.width = getResponsiveWidthInDP(pxToDp(params.width));
                params.height = getResponsiveWidthInDP(pxToDp(params.height));

            } else {

                if (params.width >= 0) {
                    params.width = getResponsiveWidthInDP(pxToDp(params.width));
                }

                if (params.height >= 0) {
                    params.height = getResponsiveHeightInDP(pxToDp(params.height));
                }
            }

            view.setLayoutParams(params);
        }

        // Padding, and the margins below, always use the width ratio. Each call rescales the
        // current values, so running it twice on the same view compounds the scaling.
        left = getResponsiveWidthInDP(pxToDp(view.getPaddingLeft()));
        top = getResponsiveWidthInDP(pxToDp(view.getPaddingTop()));
        right = getResponsiveWidthInDP(pxToDp(view.getPaddingRight()));
        bottom = getResponsiveWidthInDP(pxToDp(view.getPaddingBottom()));
        view.setPadding(left, top, right, bottom);

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

            ViewGroup.MarginLayoutParams revertLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            revertLayoutParams.setMargins(getResponsiveWidthInDP(pxToDp(revertLayoutParams.leftMargin)),
                    getResponsiveWidthInDP(pxToDp(revertLayoutParams.topMargin)),
                    getResponsiveWidthInDP(pxToDp(revertLayoutParams.rightMargin)),
                    getResponsiveWidthInDP(pxToDp(revertLayoutParams.bottomMargin)));
            view.requestLayout();
        }

        if (view instanceof TextView) {

            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the size is converted to sp before scaling and set
            // back in sp units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResponsiveSizeInSP(pxToSp(textView.getTextSize())));

        } else if (view instanceof EditText) {

            EditText editText = (EditText) view;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResponsiveSizeInSP(pxToSp(editText.getTextSize())));

        } else if (view instanceof Button) {

            Button button = (Button) view;
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResponsiveSizeInSP(pxToSp(button.getTextSize())));
        }

        if (view instanceof ViewGroup) {

            ViewGroup vg = (ViewGroup) view;
            // Recurses into every child, so one call on a root scales the whole subtree.
            for (int i = 0; i < vg.getChildCount(); i++) {
                setResponsiveSize(vg.getChildAt(i));
            }
        }
    }


    public static void showKeyBoard(Context context) {

        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips visibility, so calling this while the keyboard is shown can hide
        // it.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static int spToPx(float sp) {
        return (int)(sp * App.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {

        // Draws through a zero-saturation color matrix into a new bitmap of the same size, leaving
        // the original unchanged; ARGB_4444 keeps 4 bits per channel, so the copy has less color
        // depth.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_4444);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        Canvas c = new Canvas(bmpGrayscale);
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }

    public static void setMarginForLastItemOfRecyclerView(View view, int bodyMarginSide, int bodyMarginBottom) {

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Forces full width and uses bodyMarginSide for the left, top and right margins; the cast
        // needs MarginLayoutParams.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.setMargins(bodyMarginSide, bodyMarginSide, bodyMarginSide, bodyMarginBottom);
        view.setLayoutParams(p);
    }

    public static Drawable getRectShape(Context context, @ColorRes int colorRes, int cornerRadiusDP, int strokeWidthDP) {
        return getRectShape(ContextCompat.getColor(context, colorRes), getPx(cornerRadiusDP), getPx(strokeWidthDP));
    }

    public static StateListDrawable getSelector(Drawable drawableDefault, Drawable drawablePressed,
                                                Drawable drawableSelected, Drawable drawableDisabled) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        // Order sets precedence: pressed, selected, then disabled (the negated attribute matches
        // when state_enabled is absent), with the default last as catch-all. Null drawables are
        // skipped; if all are null the list is empty.
        if (drawablePressed != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        }

        if (drawableSelected != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSelected);
        }

        if (drawableDisabled != null) {
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
        }

        if (drawableDefault != null) {
            stateListDrawable.addState(new int[]{}, drawableDefault);
        }

        return stateListDrawable;
    }
}
