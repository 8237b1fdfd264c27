/*
 * Provides the base for screen tests that start MainActivity and a polling helper for background
 * work. launch registers TedPermissionProvider, drives the activity through setup and drains the
 * main looper. activity, fragment and webView all read through controller, so they must not be
 * used before launch. stopApp stops the global Koin context after every test, so no graph carries
 * over.
 */
package land.tala.app

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.gun0912.tedpermission.provider.TedPermissionProvider
import land.tala.app.ui.MainActivity
import land.tala.app.ui.main.MainFragment
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts MainActivity as the launcher does; each test gets a fresh app. */
@RunWith(AndroidJUnit4::class)
abstract class ScreenTest {

    lateinit var controller: ActivityController<MainActivity>

    val activity: MainActivity get() = controller.get()

    /**
     * Reaches MainFragment as the primary navigation fragment of nav_host_fragment; the casts
     * throw if another destination is showing.
     */
    val fragment: MainFragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as MainFragment

    val webView: WebView get() = fragment.binding!!.webView

    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity {
        // Robolectric does not create the manifest's content providers as Android does.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun stopApp() {
        stopKoin()
    }
}

/** Waits for work on a background thread, such as Hawk writes on the IO dispatcher. */
fun waitFor(condition: () -> Boolean) {
    // Polls every 10 ms for up to 5 seconds; once the deadline passes with the condition still
    // false, check throws IllegalStateException("timed out").
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
