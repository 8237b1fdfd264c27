/*
 * Launches the main activity under Robolectric and plays outside input against it: deep links,
 * launch extras, push messages, SMS consent broadcasts, file chooser and media permission
 * requests, and menu items. Each test then checks what reached the WebView through its shadow's
 * last loaded URL and last evaluated script. Permission screens are answered through grant, which
 * starts TedPermission's activity with the permissions already granted.
 */
package land.tala.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.payment.JsBridge
import app.payment.SmsAndTokenListener
import app.tasks.TaskCompletionSource
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.gun0912.tedpermission.TedPermissionActivity
import com.orhanobut.hawk.Hawk
import io.callavan.sdk.CallaVan
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import land.tala.app.service.MyFirebaseMessagingService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class AppEntryTest : ScreenTest() {

    private val lastScript: String? get() = shadowOf(webView).lastEvaluatedJavascript
    /**
     * The messaging token task's result, read directly; the tests expect the task to be complete
     * already.
     */
    private val token get() = FirebaseMessaging.getInstance().token.result as String

    /**
     * Each poll runs idle() before testing the condition, so posted work and bus events get a
     * chance to arrive.
     */
    private fun eventually(condition: () -> Boolean) = waitFor { idle(); condition() }

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun deepLinkAtLaunchLoadsItsPathOnceAndOtherLinksByHost() {
        // The fragment subscribes to the bus on an IO thread: hold that back until after the launch.
        val subscribing = CountDownLatch(1)
        // Every IO task waits on its own thread for the latch, so the fragment's bus subscription
        // happens after the deep link has been published.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { work -> thread { subscribing.await(); work.run() } } }
        // The later links are compared against this stored base URL's host.
        Hawk.put("BASE_URL_KEY", "https://tala.land")
        launch(view("talaland://open?url=/p"))
        RxJavaPlugins.reset()
        subscribing.countDown()
        // The link reaches the page even though it was published before the subscription, because
        // the bus replays the latest event.
        eventually { shadowOf(webView).lastLoadedUrl == "https://app.example/p" }
        // The handled launch intent's action is replaced, so pausing and resuming below does not
        // load its link again.
        assertEquals("do_nothing", activity.intent.action)

        webView.loadUrl("about:blank")
        controller.pause().resume()
        // None of the next three links is loaded: a different host, a host that merely begins with
        // the base host's letters, and a deep-link path starting with @, which would move the host
        // once appended to the base.
        controller.newIntent(view("https://other.example/x"))
        controller.newIntent(view("https://talaevil.example/x"))
        controller.newIntent(view("talaland://open?url=@other.example/x"))
        idle()
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)

        controller.newIntent(view("https://tala.land/offer"))
        eventually { shadowOf(webView).lastLoadedUrl == "https://tala.land/offer" }

        // While the fragment has no view its old handlers are gone; a new view listens again.
        val page = fragment
        val oldView = webView
        // Detaching destroys the fragment's view but keeps the fragment, so its binding is rebuilt
        // on attach.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        controller.newIntent(view("https://tala.land/gone"))
        idle()
        // The old WebView still shows the last page from before the detach.
        assertEquals("https://tala.land/offer", shadowOf(oldView).lastLoadedUrl)
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        controller.newIntent(view("https://tala.land/back"))
        // binding now holds the new view's binding, because onCreateView replaces it.
        eventually { shadowOf(page.binding!!.webView).lastLoadedUrl == "https://tala.land/back" }
    }

    @Test
    fun launchExtrasReachThePageWithTheTokenOnce() {
        // Of the three extras, only the string under the prefixed key survives. The number under
        // the same prefix and the unprefixed key are dropped.
        launch(Intent(Intent.ACTION_MAIN).putExtra("tala_a", "1").putExtra("tala_n", 2).putExtra("other", "x"))
        assertEquals(mapOf("tala_a" to "1"), activity.talaExtras)
        // The token is kept in the fragment and in Hawk as soon as the activity launches.
        assertEquals(token, fragment.savedToken)
        assertEquals(token, Hawk.get<String>("tala_ft"))

        (shadowOf(webView).getJavascriptInterface("ANDROID") as JsBridge).getToken("jwt")
        idle()
        // The extras come first as quoted pairs, then the token, all inside one patchFirebase
        // call.
        assertEquals("javascript:window.APP.patchFirebase({'tala_a':'1',token:'$token'});", lastScript)
        // The extras are cleared after use, so a second token request sends none.
        assertNull(activity.talaExtras)
    }

    @Test
    fun failedTokenTaskStoresNothing() {
        launch()
        Hawk.delete("tala_ft")
        val source = TaskCompletionSource()
        // The source fails before the listener sees its task, and the task is passed in directly
        // rather than through a real token request.
        source.trySetException(IllegalStateException("offline"))
        SmsAndTokenListener(fragment).onComplete(source.task)
        assertFalse(Hawk.contains("tala_ft"))
    }

    @Test
    fun pushMessagesReachThePageAndNewTokensAreKept() {
        launch()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(emptyMap()))
        service.onMessageReceived(RemoteMessage(mapOf("k" to "it's\nnew")))
        // Only the last script is checked, so this shows the second message's data on the page,
        // with its quote and newline escaped inside the single-quoted value.
        eventually { lastScript == "javascript:window.APP.patchFirebase({'k':'it\\'s\\nnew',token:'$token'});" }

        // A new token goes to the push SDK and replaces the one in Hawk.
        service.onNewToken("tok")
        assertEquals("tok", CallaVan.pushToken)
        assertEquals("tok", Hawk.get<String>("tala_ft"))
    }

    @Test
    fun smsConsentResultPutsTheCodeOnThePage() {
        launch()
        // Status 13 starts no consent screen; status 0 below launches the consent intent carried
        // in the broadcast.
        sms(Status(13))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        sms(Status(0))
        val consent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("consent", consent.action)
        // An OK result with no message text puts nothing on the page.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, Intent())
        idle()
        assertNull(lastScript)

        sms(Status(0))
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: Code: 123456"))
        idle()
        // The six digits from the message are passed as a quoted argument.
        assertEquals("fillOtpValue(\"123456\");", lastScript)
    }

    private fun sms(status: Status) {
        // Shaped like the SMS retriever broadcast from Play services: a status plus the consent
        // intent to launch.
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, status)
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("consent")))
        idle()
    }

    @Test
    fun fileChooserHandsPickedFilesOrNullBack() {
        launch()
        val picked = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>?> { picked.add(it) }
        val chrome = shadowOf(webView).webChromeClient
        val uri = Uri.parse("content://files/1")

        // Returning true tells the WebView the callback will be answered; the chooser starts only
        // after storage permission is granted.
        assertTrue(chrome.onShowFileChooser(webView, callback, chooserParams))
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))
        // A single pick sent as the result's data arrives as an array of one URI.
        assertArrayEquals(arrayOf(uri), picked.single())

        chrome.onShowFileChooser(webView, callback, chooserParams)
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled chooser answers with null rather than an empty array.
        assertNull(picked.last())

        // With no way to open the chooser the page is still answered.
        activity.navigationHelper = null
        chrome.onShowFileChooser(webView, callback, chooserParams)
        grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The third request is still answered, with null, so the page is not left waiting.
        assertEquals(3, picked.size)
        assertNull(picked.last())
    }

    @Test
    fun cameraAndMicrophoneAreGrantedOncePermitted() {
        launch()
        val chrome = shadowOf(webView).webChromeClient
        val other = MediaRequest(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)
        // Protected media is not a camera or microphone request, so no permission screen starts.
        chrome.onPermissionRequest(other)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        for (resource in listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            val request = MediaRequest(resource)
            chrome.onPermissionRequest(request)
            grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS)
            assertArrayEquals(arrayOf(resource), request.granted)
        }
    }

    /** Answers TedPermission's request screen with the permissions granted. */
    private fun grant(vararg permissions: String) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Granting first means TedPermission's screen finds the permissions already held and
        // reports them.
        app.grantPermissions(*permissions)
        val request = app.nextStartedActivity
        assertEquals(TedPermissionActivity::class.java.name, request.component!!.className)
        // setup runs the screen's lifecycle, so it checks the permissions and reports the result.
        Robolectric.buildActivity(TedPermissionActivity::class.java, request).setup()
        idle()
    }

    /**
     * Open mode accepting any type, with a GET_CONTENT intent for the chooser to use.
     */
    private val chooserParams = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("*/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
    }

    /**
     * A permission request for one resource from a fixed origin; it records the resources granted.
     */
    private class MediaRequest(private val resource: String) : PermissionRequest() {
        var granted: Array<String>? = null
        override fun getOrigin(): Uri = Uri.parse("https://app.example")
        override fun getResources() = arrayOf(resource)
        override fun grant(resources: Array<String>) {
            granted = resources
        }
        override fun deny() {}
    }

    @Test
    fun menuItemsNavigateThroughTheNavController() {
        launch()
        // An item whose id is a navigation destination is handled; the WebView's id is not one, so
        // that item is refused.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(R.id.mainFragment)))
        assertFalse(activity.onOptionsItemSelected(RoboMenuItem(R.id.webView)))
        assertFalse(activity.onSupportNavigateUp())
    }
}
