package app.payment;

import android.webkit.WebView;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.s_2;

import concat.Concat;

import app.coroutines.SuspendFunction2;

import databinding.MainBinding;

import java.util.Map;
import java.util.Set;

import jobs.JobSupport;

import lambdas.SuspendBlock;

import land.tala.app.ui.MainActivity;
import land.tala.app.ui.main.MainFragment;

import lang.UnitValue;

import resume.ResumeHandle;

/**
 * Pushes pending extras and the token into the page, then clears the extras.
 */
public final class PatchFirebaseCoroutine extends SuspendBlock implements SuspendFunction2 {
    public final MainFragment fragment;

    public PatchFirebaseCoroutine(MainFragment mainFragment, ResumeHandle continuation) {
        super(continuation);
        fragment = mainFragment;
    }

    @Override
    public final ResumeHandle create(Object obj, ResumeHandle continuation) {
        return new PatchFirebaseCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body once on a fresh copy and returns Unit without suspending.
        PatchFirebaseCoroutine coroutine = (PatchFirebaseCoroutine) create(obj, (ResumeHandle) obj2);
        UnitValue unit = UnitValue.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        JobSupport.throwOnFailure(obj);
        b0_2 host = fragment.N();
        // When the host is not MainActivity, nothing is sent and pendingExtras stays as it was.
        if (host instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) host;
            Map map = mainActivity.pendingExtras;
            String str = "";
            if (map != null) {
                // Each entry becomes 'key':'value' with a trailing comma, so token follows
                // directly. For example, {a=b} gives {'a':'b',token:'…'}.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    str = Concat.appendAndBuild(s_2.k(str).append('\'').append(escapeJs((String) entry.getKey())).append("':'"),
                            escapeJs((String) entry.getValue()), "',");
                }
            }
            MainBinding binding = (MainBinding) fragment.binding;
            if (binding != null) {
                WebView webView = binding.webView;
                if (webView != null) {
                    // A null token becomes the text null inside the quotes.
                    webView.evaluateJavascript("javascript:window.APP.patchFirebase({" + str + "token:'" + escapeJs(fragment.savedToken) + "'});", null);
                }
            }
            // Extras are cleared even when no WebView received them.
            mainActivity.pendingExtras = null;
        }
        return UnitValue.INSTANCE;
    }

    // Escapes text for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslash goes first so the escapes added for quotes are not doubled. Double quotes stay
        // as they are because values sit in single quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
