/*
 * Shows the app's failure message in one shared dialog. getInstance creates the single instance
 * lazily under the class lock. show replaces any dialog this instance holds with a new one on the
 * given activity, and dismiss closes it and drops the reference. The OK button calls dismiss.
 */
package ir.talneto.gajino.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.talneto.gajino.R;

/**
 * The one failure message of the app at a time: type 0 a storage (I/O) failure, any other type a
 * connection or server failure.
 */
public class FailureDialog {

    public static final int TYPE_IO = 0;
    public static final int TYPE_CONNECTION = 1;

    private static FailureDialog instance;

    private Dialog dialog;

    public static synchronized FailureDialog getInstance() {
        if (instance == null)
            instance = new FailureDialog();
        return instance;
    }

    public void show(Activity activity, int type) {
        // A null or finishing activity can't host a new window, so nothing is shown and the
        // earlier dialog is left as it is.
        if (activity == null || activity.isFinishing())
            return;
        // Closes the earlier dialog first, so this instance has at most one failure message on
        // screen.
        dismiss();
        Dialog newDialog = new Dialog(activity);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(R.layout.dialog_failure);
        // A transparent window background leaves only the layout's own background visible.
        if (newDialog.getWindow() != null)
            newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView message = newDialog.findViewById(R.id.failure_message);
        // Any type other than TYPE_IO, TYPE_CONNECTION included, gets the connection message.
        message.setText(type == TYPE_IO ? R.string.failure_storage : R.string.failure_connection);
        Button ok = newDialog.findViewById(R.id.failure_ok);
        ok.setOnClickListener(v -> dismiss());
        dialog = newDialog;
        newDialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window's activity is already gone.
            }
            // Cleared even when dismissing threw, so the instance no longer holds the dialog or,
            // through it, its activity.
            dialog = null;
        }
    }
}
