/*
 * Builds a launcher intent, or a VIEW intent for the deeplink system property when that is set,
 * and starts MainActivity with it under Robolectric. The start test registers
 * TedPermissionProvider, drives the activity through setup and drains the main looper before
 * printing anything. print then walks the decor view depth first, one line per view, indenting two
 * spaces per level.
 */
package land.tala.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import land.tala.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what the screen holds:
 *   mvn -q test -Dtest=AppStart [-Ddeeplink=talaland://open?url=/p]
 */
@RunWith(AndroidJUnit4.class)
public class AppStart {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String deepLink = System.getProperty("deeplink");
        // An empty property counts as absent, so -Ddeeplink= with no value still starts from the
        // launcher.
        if (deepLink != null && !deepLink.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        }
        // Robolectric does not create the manifest's content providers as Android does.
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, so views it adds and pages it loads
        // appear in the printout.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Each line is the indent, the class name, then an optional #id, quoted text and loaded
        // URL, e.g. TextView #baseUrlText followed by its text in quotes.
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            line += " loaded: " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        System.out.println(line);
        // A WebView is also a ViewGroup; the walk stops there, so only its loaded URL is printed
        // and none of its child views.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
