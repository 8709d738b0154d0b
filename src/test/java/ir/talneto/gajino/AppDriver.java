package ir.talneto.gajino;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.remote.api.AuthorizationService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.model.repository.AuthenticationRepository;
import ir.talneto.gajino.util.CommonUtils;
import kotlin.Unit;
import stubserver.StubServer;

/**
 * Drives the app under Robolectric as a user would, against the stand-in server: starts
 * activities as Android would, types, clicks and presses back, and lets the main looper run
 * while network replies arrive. Used by the start command and the tests.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Creates the manifest's content providers, as Android does when the app's process starts (Robolectric leaves it to the test). */
    @SuppressWarnings("unchecked")
    public AppDriver() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers)
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a new process starts with no click remembered; Robolectric keeps statics between tests but restarts the clock
        ir.talneto.gajino.util.ClickDebounceStore.INSTANCE.setLastDebounce(0L);
        try {
            java.lang.reflect.Field last = ir.talneto.gajino.util.ViewExtension.class.getDeclaredField("lastDebounce");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity, as Android does when the app is opened. */
    public Activity launch() {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle(1500);
        return current();
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** The topmost showing dialog, or null. */
    public Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** The topmost showing dialog's window, else the current activity's. */
    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public void type(String id, String text) {
        TextView view = (TextView) find(id);
        view.requestFocus();
        view.setText(text);
        settle(1500);
    }

    /** Taps the view; on a text with a link, the tap lands on the (first) link. */
    public void click(String idOrText) {
        View view = find(idOrText);
        ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0)
            links[0].onClick(view);
        else
            view.performClick();
        settle(1500);
    }

    /** Clicks the view with this id name or text inside the view of the fragment shown under this tag. */
    public void click(String tag, String idOrText) {
        View view = findIn(fragment(tag).requireView(), idOrText);
        assertNotNull("no view " + idOrText + " in " + tag + ":\n" + texts(), view);
        view.performClick();
        settle(1500);
    }

    /** Clicks a view that a moving part of the screen (a sliding carousel) shows only now and then, once it shows. */
    public void clickWhenShown(String idOrText) {
        for (int tries = 0; tries < 20 && !shows(idOrText); tries++)
            settle(500);
        click(idOrText);
    }

    /** Back goes to the topmost window: a showing dialog, else the activity. */
    public void back() {
        Dialog dialog = dialog();
        if (dialog != null)
            dialog.onBackPressed();
        else
            current().onBackPressed();
        settle(1500);
    }

    /** Runs the main looper, with network replies arriving, for the given time; follows started and finished activities. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Intent next = shadowOf(current()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current().getPackageName())) {
                shadowOf(current()).getNextStartedActivity();
                launch(next);
                return;
            }
            if (current().isFinishing() && stack.size() > 1) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
            }
        }
    }

    /** The visible view with this id name, or the clickable view showing this text. */
    public View find(String idOrText) {
        View view = findIn(root(), idOrText);
        assertNotNull("no view " + idOrText + " on the screen:\n" + texts(), view);
        return view;
    }

    public boolean shows(String idOrText) {
        return findIn(root(), idOrText) != null;
    }

    public static View findIn(View view, String name) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view.getId() != View.NO_ID && name.equals(idName(view)))
            return view;
        if (view instanceof TextView && !(view instanceof EditText) && name.contentEquals(((TextView) view).getText()))
            return clickable(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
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

    /** What the screen shows: each visible text with its view's id name. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        texts(root(), out);
        return out.toString();
    }

    /** What the view of the fragment shown under this tag shows, as texts() does. */
    public String texts(String tag) {
        StringBuilder out = new StringBuilder();
        texts(fragment(tag).requireView(), out);
        return out.toString();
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

    /** How many fragments of this type the current activity holds. */
    public long count(Class<?> type) {
        return ((FragmentActivity) current()).getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /** The fragment of the current activity shown under this tag, or null. */
    public Fragment fragment(String tag) {
        return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Logs the mobile number in at the API level, as the log-in screens do, and stores the session. */
    public static Auth logIn(String mobile) {
        AtomicReference<Object> sent = new AtomicReference<>();
        new AuthenticationRepository(AuthorizationService.getInstance().getWebService(WebBase.BASE_URL_LOGIN),
                r -> { sent.set(r); return Unit.INSTANCE; }, () -> Unit.INSTANCE).sendNumber(mobile);
        await(sent);
        Map<String, String> fields = new HashMap<>();
        fields.put("phoneNumber", mobile);
        fields.put("confirmCode", StubServer.lastSmsCode(mobile));
        fields.put("imei", CommonUtils.getDeviceUniqueId(RuntimeEnvironment.getApplication()));
        AtomicReference<WebResponse<Auth>> confirmed = new AtomicReference<>();
        AuthorizationService.getInstance().getWebService().confirmSms(2, PostRequest.getRequestBody(fields))
                .enqueue(new WebResponseCallback<Auth>(null) {
                    @Override
                    public void onResponse(WebResponse<Auth> response) {
                        confirmed.set(response);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        Auth auth = await(confirmed).result;
        auth.save(RuntimeEnvironment.getApplication());
        return auth;
    }

    public static <T> T await(AtomicReference<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("no reply", value.get());
        return value.get();
    }
}
