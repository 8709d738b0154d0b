/*
 * Turns on inter-word justification in each constructor, after the superclass constructor has run.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose paragraphs are justified where the platform supports it (API 26+).
 */
public class JustifiedTextView extends AppCompatTextView {

    public JustifiedTextView(Context context) {
        super(context);
        justify();
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        justify();
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        justify();
    }

    private void justify() {
        // LineBreaker exists from API 29 and setJustificationMode from API 26, so API 26 to 28
        // pass the constant's value directly, and older versions keep the default unjustified
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setJustificationMode(1);
    }
}
