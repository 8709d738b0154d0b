/*
 * Wraps click listeners so repeated taps within an interval are dropped, timed with
 * SystemClock.uptimeMillis.
 */
package ir.talneto.gajino.util;

import android.os.SystemClock;
import android.view.View;

public class ViewExtension {

    /**
     * Shared by every debounced view, so a click on one view also blocks clicks on any other
     * debounced view for the interval.
     */
    private static long lastDebounce;

    public static void setOnClickListenerWithDebounce(View view, long interval, View.OnClickListener onClickListener) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                long d =  SystemClock.uptimeMillis();
                if ((d - lastDebounce) > interval) {

                    lastDebounce = d;
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public static void setOnClickListenerWithDebounce(View view, View.OnClickListener onClickListener) {
        setOnClickListenerWithDebounce(view, 1000, onClickListener);
    }
}
