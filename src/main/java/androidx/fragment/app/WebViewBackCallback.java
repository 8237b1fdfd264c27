/*
 * Handles back presses for MainFragment. It steps back through the WebView's history first and
 * lets the activity's own back behaviour run only when there is nothing to go back to.
 */
package androidx.fragment.app;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import land.tala.app.databinding.FragmentMainBinding;
import land.tala.app.ui.main.MainFragment;

/** MainFragment's back press: the WebView goes back when it can, else the activity's own back runs. */
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final MainFragment fragment;

    public WebViewBackCallback(MainFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        FragmentMainBinding binding = fragment.binding;
        WebView webView = binding != null ? binding.webView : null;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The callback is disabled while the dispatcher runs, so the dispatcher passes over it
        // instead of calling it again. It is re-enabled for the next press.
        setEnabled(false);
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
