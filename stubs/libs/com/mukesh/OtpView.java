// Small stand-in for the unserved library com.mukesh (OtpView).
package com.mukesh;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

/**
 * An EditText for a one-time code of a fixed number of items (4). It takes no more than that,
 * and tells its {@link OnOtpCompletionListener} the code each time the last item is filled.
 */
public class OtpView extends AppCompatEditText {

    private static final int ITEM_COUNT = 4;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private OnOtpCompletionListener completionListener;

    public OtpView(Context context) {
        super(context);
        init(null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /** Digits unless the layout sets an input type; never more than ITEM_COUNT characters. */
    private void init(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        InputFilter[] filters = getFilters();
        InputFilter[] withLength = Arrays.copyOf(filters, filters.length + 1);
        withLength[filters.length] = new InputFilter.LengthFilter(ITEM_COUNT);
        setFilters(withLength);
        setMaxLines(1);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (completionListener != null && text != null && text.length() == ITEM_COUNT && lengthAfter > 0) {
            completionListener.onOtpCompleted(text.toString());
        }
    }
}
