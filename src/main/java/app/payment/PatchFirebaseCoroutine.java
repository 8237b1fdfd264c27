/*
 * Coroutine body that pushes the host MainActivity's talaExtras map and the fragment's saved token
 * into the loaded page. It does this by calling window.APP.patchFirebase with a JavaScript object
 * literal. Each entry is escaped for single-quoted strings and appended as a 'key':'value', pair,
 * and the token entry always comes last. After the script is queued, the extras map is set to
 * null, so a later run sends only the token unless talaExtras is filled again.
 */
package app.payment;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import strings.StringBuilders;

import app.coroutines.SuspendFunction2;

import land.tala.app.databinding.FragmentMainBinding;

import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;

import coroutines.CoroutineLambda;

import land.tala.app.ui.MainActivity;
import land.tala.app.ui.main.MainFragment;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class PatchFirebaseCoroutine extends CoroutineLambda implements SuspendFunction2 {
    public final MainFragment fragment;

    public PatchFirebaseCoroutine(MainFragment mainFragment, Continuation continuation) {
        super(continuation);
        fragment = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PatchFirebaseCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke creates a fresh instance bound to the given continuation and runs its body
        // directly, always returning Unit; the first argument is not used by create.
        PatchFirebaseCoroutine coroutine = (PatchFirebaseCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value the coroutine resumed with is a failure result.
        ResultKt.throwOnFailure(obj);
        FragmentActivity host = fragment.getActivity();
        // When the host is not MainActivity, nothing is sent and talaExtras stays as it was.
        if (host instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) host;
            Map map = mainActivity.talaExtras;
            String str = "";
            if (map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Example: a single entry a=1 builds 'a':'1', and the page then receives
                    // {'a':'1',token:'…'}; a null map leaves only the token entry.
                    str = StringBuilders.appendAndBuild(new StringBuilder(str).append('\'').append(escapeJs((String) entry.getKey())).append("':'"),
                            escapeJs((String) entry.getValue()), "',");
                }
            }
            FragmentMainBinding binding = fragment.binding;
            if (binding != null) {
                WebView webView = binding.webView;
                if (webView != null) {
                    // A null savedToken makes escapeJs return null, which concatenation renders as
                    // token:'null'; the null callback means the script's return value is
                    // discarded.
                    webView.evaluateJavascript("javascript:window.APP.patchFirebase({" + str + "token:'" + escapeJs(fragment.savedToken) + "'});", null);
                }
            }
            // Cleared even when no web view was available, so in that case these extras are never
            // sent.
            mainActivity.talaExtras = null;
        }
        return Unit.INSTANCE;
    }

    // Escapes text for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
