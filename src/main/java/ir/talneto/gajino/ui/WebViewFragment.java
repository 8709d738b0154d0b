/*
 * Hosts one web page under a toolbar title. newInstance stores the URL and title as arguments, and
 * onViewCreated reads them back, sets up the WebView and starts the load. The WebViewClient shows
 * the progress bar when a page starts and hides it when it finishes. The WebView is kept in a
 * field so that onDestroyView can stop and destroy it together with the view.
 */
package ir.talneto.gajino.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.util.CommonUtils;

/**
 * Shows a web page inside the app under a title bar, with the session's token and device id put in
 * the URL's {token} and {imeicode}, as the app's other web pages do; the close button goes back.
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Keys shared by newInstance, which writes the arguments, and onViewCreated, which reads them.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    private WebView webView;

    /**
     * Both values may be null: a null title shows as empty text, and a null or empty URL loads
     * nothing.
     */
    public static Fragment newInstance(@Nullable String url, @Nullable String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, both the URL and the title are null and the screen stays blank.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;

        TextView titleView = view.findViewById(R.id.txt_toolbar_title);
        titleView.setText(title != null ? title : "");
        ImageView close = view.findViewById(R.id.img_close);
        close.setOnClickListener(v -> requireActivity().onBackPressed());

        ProgressBar progressBar = view.findViewById(R.id.web_progress_bar);
        webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Both JavaScript and DOM storage are enabled for every page this screen loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // These callbacks fire for each navigation, including links followed inside the view, so
        // the progress bar reappears for every page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // TextUtils.isEmpty covers both null and the empty string. String.replace swaps every
        // occurrence, so a URL ending in "?t={token}&d={imeicode}" gets the session token after t=
        // and the device id after d=.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url.replace("{token}", Auth.getInstance().getJwtToken()).replace("{imeicode}", Auth.getInstance().imei));
        else
            progressBar.setVisibility(View.GONE);
        CommonUtils.setCurrentAnalyticsScreen("WebViewFragment", WebViewFragment.class);
    }

    @Override
    public void onDestroyView() {
        // stopLoading ends any load in flight before destroy releases the WebView. The field is
        // cleared so the destroyed instance is not held after its view is gone. The null check
        // covers a view that never reached onViewCreated.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
