package app.payment;

import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import events.PushEvent;
import events.UrlEvent;

import java.util.Map;
import java.util.Set;

import land.tala.app.databinding.FragmentMainBinding;
import land.tala.app.ui.main.MainFragment;
import listeners.ResultListener;
import strings.StringBuilders;
import support.KotlinRuntime;

/**
 * Kind selects the expected result type: 0 expects a UrlEvent to load, 4 a UrlEvent from
 * urlLiveData (writeFireBase patches the page, sms asks for the SMS code, anything else is a script
 * for the page), and any other value expects a PushEvent. A result of the wrong type fails the cast
 * with ClassCastException.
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
			UrlEvent result = (UrlEvent) obj;
			KotlinRuntime.checkParameterNotNull("result", result);
			MainFragment mainFragment = this.fragment;
			String url = result.url;
			// An empty url is ignored. While the page fragment or its WebView is absent the result
			// is dropped, with no retry.
			if (url.length() > 0) {
				FragmentMainBinding paymentFragment = mainFragment.binding;
				if (paymentFragment != null) {
					WebView webView = paymentFragment.webView;
					if (webView != null) {
						webView.loadUrl(url);
					}
				}
			}
			break;
		}
		case 4: {
			String value = ((UrlEvent) obj).url;
			MainFragment mainFragment = this.fragment;
			if (value.equals("writeFireBase")) {
				KotlinRuntime.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), null,
						new PatchFirebaseCoroutine(mainFragment, null), 3);
			} else if (value.equals("sms")) {
				// Play services answers on its own task; where it is missing that task just fails.
				if (mainFragment.getActivity() != null) {
					SmsRetriever.getClient(mainFragment.getActivity()).startSmsUserConsent(null);
				}
			} else {
				FragmentMainBinding binding = mainFragment.binding;
				if (binding != null && binding.webView != null) {
					binding.webView.evaluateJavascript(value, null);
				}
			}
			break;
		}
		default: {
			PushEvent result = (PushEvent) obj;
			KotlinRuntime.checkParameterNotNull("result", result);
			MainFragment mainFragment = this.fragment;
			String sink = "";
			// Builds object entries, e.g. {a=b} gives 'a':'b', with a trailing comma so token can
			// follow directly. Escaping keeps quotes and line breaks inside each literal.
			for (Map.Entry pair : (Set<Map.Entry>) result.values.entrySet()) {
				sink = StringBuilders.appendAndBuild(new StringBuilder(sink)
						.append('\'')
						.append(escapeJs((String) pair.getKey()))
						.append("':'"), escapeJs((String) pair.getValue()), "',");
			}
			FragmentMainBinding paymentFragment = mainFragment.binding;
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
