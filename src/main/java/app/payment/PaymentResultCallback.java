package app.payment;

import android.webkit.WebView;

import androidx.fragment.app.s_2;

import java.util.Map;
import java.util.Set;

import kotlinsupport.KotlinSupport;
import land.tala.app.ui.main.MainFragment;
import listeners.ResultListener;
import results.KeyValueResult;
import results.UrlResult;
import strings.StringBuilders;
import webpage.WebPageFragment;

/**
 * Kind selects the expected result type: 0 expects a UrlResult, and any other value expects a
 * KeyValueResult. A result of the wrong type fails the cast with ClassCastException.
 */
public final class PaymentResultCallback implements ResultListener {

	public final int kind;
	public final MainFragment fragment;

	public PaymentResultCallback(MainFragment mainFragment, int kind) {
		this.kind = kind;
		this.fragment = mainFragment;
	}

	@Override
	public final void onResult(Object obj) {
		switch (this.kind) {
		case 0: {
			UrlResult result = (UrlResult) obj;
			KotlinSupport.checkNotNull("result", result);
			MainFragment mainFragment = this.fragment;
			String url = result.url;
			// An empty url is ignored. While the page fragment or its WebView is absent the result
			// is dropped, with no retry.
			if (url.length() > 0) {
				WebPageFragment paymentFragment = (WebPageFragment) mainFragment.pageFragment;
				if (paymentFragment != null) {
					WebView webView = paymentFragment.webView;
					if (webView != null) {
						webView.loadUrl(url);
					}
				}
			}
			break;
		}
		default: {
			KeyValueResult result = (KeyValueResult) obj;
			KotlinSupport.checkNotNull("result", result);
			MainFragment mainFragment = this.fragment;
			String sink = "";
			// Builds object entries, e.g. {a=b} gives 'a':'b', with a trailing comma so token can
			// follow directly. Escaping keeps quotes and line breaks inside each literal.
			for (Map.Entry pair : (Set<Map.Entry>) result.values.entrySet()) {
				sink = StringBuilders.appendAndBuild(s_2.k(sink)
						.append('\'')
						.append(escapeJs((String) pair.getKey()))
						.append("':'"), escapeJs((String) pair.getValue()), "',");
			}
			WebPageFragment paymentFragment = (WebPageFragment) mainFragment.pageFragment;
			if (paymentFragment != null) {
				WebView webView = paymentFragment.webView;
				if (webView != null) {
					// The null callback discards the script's return value.
					webView.evaluateJavascript("javascript:window.APP.patchFirebase({"
							+ sink + "token:'" + escapeJs(mainFragment.savedToken) + "'});", null);
				}
			}
			break;
		}
		}
	}

	// Escapes text for use inside a single-quoted JavaScript string literal.
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r");
	}
}
