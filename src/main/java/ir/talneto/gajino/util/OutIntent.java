package ir.talneto.gajino.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that leave the app.
 */
public class OutIntent {

    /** Opens the system share sheet for a text; title heads the chooser. */
    public static void shareText(Context context, String subject, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof android.app.Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
