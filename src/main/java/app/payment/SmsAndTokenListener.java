/*
 * Handles two asynchronous results for MainFragment. As an activity result callback, it takes the
 * SMS text delivered with the result intent and extracts the first capture group of
 * MainFragment.codePattern. It then posts a fillOtpValue call to the page as a UrlEvent. As a task
 * listener, it stores a fetched registration token on the fragment and persists it in Hawk under
 * tala_ft.
 */
package app.payment;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.orhanobut.hawk.Hawk;

import events.UrlEvent;

import kotlin.text.Regex;

import java.util.regex.Matcher;

import land.tala.app.ui.main.MainFragment;

import support.KotlinRuntime;

import app.tasks.Task;
import app.tasks.TaskCompleteListener;

import text.MatchGroups;
import text.TextMatch;

public final class SmsAndTokenListener implements TaskCompleteListener, ActivityResultCallback<Object> {
    public final MainFragment fragment;

    public SmsAndTokenListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult;
        activityResult = (ActivityResult) obj;
        KotlinRuntime.checkParameterNotNull("this$0", fragment);
        Intent intent = activityResult.getData();
        String code = null;
        boolean isEmpty = true;
        // A missing intent, a missing extra or an empty message skips all processing, so nothing
        // is posted to the page.
        String stringExtra = intent != null ? intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") : null;
        if (stringExtra != null && stringExtra.length() != 0) {
            isEmpty = false;
        }
        if (!isEmpty) {
            try {
                Regex codePattern = MainFragment.codePattern;
                KotlinRuntime.checkParameterNotNull("input", stringExtra);
                Matcher matcher = codePattern.toPattern().matcher(stringExtra);
                KotlinRuntime.checkValueNotNull("matcher(...)", matcher);
                TextMatch matchResult;
                // Only the first match is used; a message containing two codes yields the earlier
                // one.
                if (matcher.find(0)) {
                    matchResult = new TextMatch(matcher, stringExtra);
                } else {
                    matchResult = null;
                }
                if (matchResult != null) {
                    if (matchResult.groups == null) {
                        matchResult.groups = new MatchGroups(matchResult);
                    }
                    MatchGroups groups = matchResult.groups;
                    KotlinRuntime.checkNotNull(groups);
                    code = (String) groups.get(1);
                }
                // If the pattern finds nothing, code stays null and escapeJs passes that through,
                // so the page receives fillOtpValue("null").
                fragment.getMainViewModel().urlLiveData.setValue(new UrlEvent("fillOtpValue(\"" + escapeJs(code) + "\");"));
            } catch (Exception e8) {
                // A failure while matching or posting is printed and the result is dropped.
                e8.printStackTrace();
            }
        }
    }

    @Override
    public final void onComplete(Task task) {
        KotlinRuntime.checkParameterNotNull("this$0", fragment);
        KotlinRuntime.checkParameterNotNull("task", task);
        if (!task.isSuccessful()) {
            // A failed fetch only logs a warning; savedToken keeps its previous value.
            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
        } else {
            fragment.savedToken = (String) task.getResult();
            fragment.tokenRepository.getValue();
            // A null result is stored in Hawk as an empty string, while savedToken itself stays
            // null.
            String token = fragment.savedToken == null ? "" : fragment.savedToken;
            Hawk.put("tala_ft", token);
        }
    }

    // Escapes text for use inside a quoted JavaScript string.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes go first, then both quote kinds, line breaks and U+2028/U+2029, which older
        // JavaScript engines reject inside string literals.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
