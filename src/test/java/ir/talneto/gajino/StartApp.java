package ir.talneto.gajino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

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
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void run() throws Exception {
        ForApp.start();
        app.launch();
        show("start");
        try {
            for (String step : System.getProperty("steps", "").split("\n")) {
                step = step.stripLeading(); // a text may end in a space, as some rows' titles do
                if (!step.isBlank()) {
                    perform(step);
                    show(step);
                }
            }
        } finally {
            screenshot(System.getProperty("screenshot", "target/screen.png"));
        }
    }

    private void perform(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String text = arg.substring(arg.indexOf('=') + 1);
        switch (verb) {
            case "type" -> app.type(name, text);
            case "sms" -> app.type(name, StubServer.lastSmsCode(text));
            case "click" -> app.click(arg);
            case "back" -> app.back();
            case "wait" -> app.settle(Long.parseLong(arg));
            default -> throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private void show(String step) {
        System.out.print("== " + step + " -> " + app.current().getClass().getSimpleName() + "\n" + app.texts());
    }

    private void screenshot(String file) throws Exception {
        View root = app.root();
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
