package ir.talneto.gajino.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ir.talneto.gajino.util.Shadow;

/**
 * Base of the app's screens. FRAGMENT_ID tells the host which bottom tab the screen belongs to
 * (0..5, -1 for none); subclasses set it before super.onCreate.
 */
public class BaseFragment extends Fragment {

    public int FRAGMENT_ID = -1;

    /** 0 means the screen keeps the activity's status bar colour. */
    private int statusBarColor = 0;
    private Integer previousStatusBarColor = null;

    /**
     * Called before super.onCreate; the colour is applied in onCreate and the previous one comes
     * back when the screen is destroyed.
     */
    public void setStatusBarColorForCurrentFragment(int color) {
        statusBarColor = color;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (statusBarColor != 0 && activity != null) {
            Window window = activity.getWindow();
            previousStatusBarColor = window.getStatusBarColor();
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (previousStatusBarColor != null && activity != null) {
            activity.getWindow().setStatusBarColor(previousStatusBarColor);
            previousStatusBarColor = null;
        }
        super.onDestroy();
    }

    public void showToast(@StringRes int messageRes) {
        if (getContext() != null)
            showToast(getString(messageRes));
    }

    public void showToast(String message) {
        if (getContext() != null && message != null)
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Gives the view a rounded background in the given colour. */
    public void makeBackgroundForView(View view, @ColorRes int colorRes) {
        if (view == null || getContext() == null)
            return;
        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), colorRes)
                .setAsBackgroundOf(view);
    }
}
