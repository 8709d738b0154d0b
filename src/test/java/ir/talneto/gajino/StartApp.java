package ir.talneto.gajino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.ForApp;
import stubserver.StubServer;

/**
 * The start command (see README): starts the stand-in server, then the app under Robolectric as
 * Android would (App, then the launcher activity), and plays the user's steps from the system
 * property "steps" (one per line): type:ID=TEXT, sms:ID=MOBILE (types the code sent to MOBILE),
 * click:ID-or-TEXT, back, wait:MS. After each step it prints the visible texts with their view
 * ids; at the end it writes the screen to the PNG named by "screenshot" (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void run() throws Exception {
        ForApp.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);
        show("start");
        for (String step : System.getProperty("steps", "").split("\n")) {
            step = step.trim();
            if (step.isEmpty())
                continue;
            perform(step);
            show(step);
        }
        screenshot(System.getProperty("screenshot", "target/screen.png"));
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle(1500);
    }

    private Activity current() {
        return stack.peek().get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            return dialog.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private void perform(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "type":
            case "sms": {
                String name = arg.substring(0, arg.indexOf('='));
                String text = arg.substring(arg.indexOf('=') + 1);
                if (verb.equals("sms"))
                    text = StubServer.lastSmsCode(text);
                TextView view = (TextView) find(root(), name);
                view.requestFocus();
                view.setText(text);
                break;
            }
            case "click":
                find(root(), arg).performClick();
                break;
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1500);
    }

    /** Runs the main looper, with network replies arriving, for the given time; follows started and finished activities. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                return;
            }
            if (current().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
            }
        }
    }

    private View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view.getId() != View.NO_ID && name.equals(idName(view)))
            return view;
        if (view instanceof TextView && !(view instanceof EditText) && name.contentEquals(((TextView) view).getText()))
            return clickable(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        if (view == root())
            throw new IllegalArgumentException("no view " + name + " on the screen");
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.isClickable())
                return v;
        return view;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private void show(String step) {
        StringBuilder out = new StringBuilder("== " + step + " -> " + current().getClass().getSimpleName() + "\n");
        texts(root(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null)
                out.append("  ").append(view.getId() == View.NO_ID ? "-" : idName(view)).append(": ")
                        .append(text.length() > 0 ? text : "(" + hint + ")").append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    private void screenshot(String file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file);
    }
}
