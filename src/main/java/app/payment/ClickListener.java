/*
 * Click handler whose behaviour is picked by an integer kind, with the target object cast to match
 * that kind. Kind 0 reads the URL field of a MainFragment and stores it in the shared static
 * baseUrl. It also persists that value through Hawk under BASE_URL_KEY, then reloads the web view.
 * Kind 1 only reloads the current baseUrl. Any other kind dismisses a MessageBar, but only if
 * BarManager reports the bar's callback as current.
 */
package app.payment;

import android.text.Editable;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatEditText;

import com.orhanobut.hawk.Hawk;

import land.tala.app.databinding.FragmentMainBinding;
import land.tala.app.ui.main.MainFragment;

import snackbar.BarCallback;
import snackbar.BarManager;
import snackbar.BaseBar;
import snackbar.MessageBar;

import support.KotlinRuntime;

public final class ClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 expect a MainFragment target, and any other value
     * expects a MessageBar.
     */
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object obj) {
        this.kind = kind;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MainFragment fragment = (MainFragment) target;
                KotlinRuntime.checkParameterNotNull("this$0", fragment);
                FragmentMainBinding binding = fragment.binding;
                AppCompatEditText urlInput;
                Editable text;
                // With no binding or no input field, text stays null, and String.valueOf turns it
                // into the string "null", which then becomes baseUrl.
                if (binding != null && (urlInput = binding.urlInput) != null) {
                    text = urlInput.getText();
                } else {
                    text = null;
                }
                MainFragment.baseUrl = String.valueOf(text);
                fragment.preferences.getValue();
                String url = MainFragment.baseUrl;
                KotlinRuntime.checkParameterNotNull("url", url);
                // String.valueOf never yields null, so the check above passes and the entered URL
                // is stored in Hawk before the page is loaded.
                Hawk.put("BASE_URL_KEY", url);
                // The one-shot flag is cleared first so the new page may hand over its token again.
                fragment.getMainViewModel().busy = false;
                FragmentMainBinding currentBinding = fragment.binding;
                if (currentBinding != null) {
                    WebView webView = currentBinding.webView;
                    if (webView != null) {
                        webView.loadUrl(MainFragment.baseUrl);
                    }
                }
                return;
            }
            case 1: {
                // Retry path: reloads the stored baseUrl without reading the input field, clearing
                // the busy flag first as kind 0 does.
                MainFragment fragment = (MainFragment) target;
                KotlinRuntime.checkParameterNotNull("this$0", fragment);
                fragment.getMainViewModel().busy = false;
                FragmentMainBinding binding = fragment.binding;
                if (binding != null) {
                    WebView webView = binding.webView;
                    if (webView != null) {
                        webView.loadUrl(MainFragment.baseUrl);
                    }
                }
                return;
            }
            default: {
                BaseBar bar = (MessageBar) target;
                KotlinRuntime.checkParameterNotNull("$s", bar);
                BarManager manager = BarManager.getInstance();
                BarCallback callback = bar.callback;
                boolean current;
                // isCurrent is read while holding the manager's lock, and dispatchDismiss is
                // called only after that lock is released.
                synchronized (manager.lock) {
                    current = manager.isCurrent(callback);
                }
                if (current) {
                    bar.dispatchDismiss(3);
                }
                return;
            }
        }
    }
}
