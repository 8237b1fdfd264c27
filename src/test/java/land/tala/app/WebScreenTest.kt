/*
 * Drives the launched main screen through Robolectric's WebView shadow, which records loaded URLs,
 * evaluated scripts, JavaScript interfaces and back calls without running any page. Tests call the
 * WebViewClient and the JsBridge registered as ANDROID directly, as a page would. They then check
 * the view model's busy flag, its state and URL live data, the Hawk store and the scripts sent
 * back. Token writes reach Hawk off the main thread, so those tests wait for the stored value
 * before idle runs the posted script.
 */
package land.tala.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import app.payment.JsBridge
import app.payment.MainWebViewClient
import app.payment.PageState
import com.orhanobut.hawk.Hawk
import io.callavan.sdk.webbridge.CallaVanBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WebScreenTest : ScreenTest() {

    private val viewModel get() = fragment.getMainViewModel()
    /**
     * Only the most recent script is kept, so each check must follow the call that produced it.
     */
    private val lastScript: String? get() = shadowOf(webView).lastEvaluatedJavascript
    private val bridge get() = shadowOf(webView).getJavascriptInterface("ANDROID") as JsBridge

    @Test
    fun startShowsAndLoadsTheBaseUrlWithBothBridges() {
        launch()
        assertEquals("https://app.example", fragment.binding!!.baseUrlText.text.toString())
        assertEquals("https://app.example", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadowOf(webView).getJavascriptInterface(CallaVanBridge.INTERFACE_NAME) is CallaVanBridge)
    }

    @Test
    fun typedAddressIsStoredLoadedAndUsedOnTheNextStart() {
        launch()
        // busy is set first, which shows that submitting a typed address clears it.
        viewModel.busy = true
        fragment.binding!!.urlInput.setText("https://other.example")
        fragment.binding!!.talaBackButton.performClick()
        assertEquals("https://other.example", Hawk.get<String>("BASE_URL_KEY"))
        assertEquals("https://other.example", shadowOf(webView).lastLoadedUrl)
        assertFalse(viewModel.busy)

        // A second launch reads the address saved by the first, so the typed page loads instead of
        // the default one.
        launch()
        assertEquals("https://other.example", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun retryReloadsTheBaseUrl() {
        launch()
        // Loading another page first shows that retry loads the base address again, not the
        // current page.
        webView.loadUrl("about:blank")
        viewModel.busy = true
        fragment.binding!!.backButton.performClick()
        assertEquals("https://app.example", shadowOf(webView).lastLoadedUrl)
        assertFalse(viewModel.busy)
    }

    @Test
    fun pageStateFollowsThePageAndOnlyItsOwnErrors() {
        launch()
        val client = shadowOf(webView).webViewClient
        val state = viewModel.stateLiveData
        client.onPageStarted(webView, "https://app.example", null)
        assertEquals(PageState.LOADING, state.value)
        client.onPageFinished(webView, "https://app.example")
        assertEquals(PageState.FINISHED, state.value)
        // An error for a request on another host leaves the state at FINISHED; only an error for a
        // request under the page's own address switches it to ERROR.
        client.onReceivedError(webView, request("https://cdn.example/a.js"), error)
        assertEquals(PageState.FINISHED, state.value)
        client.onReceivedError(webView, request("https://app.example/home"), error)
        assertEquals(PageState.ERROR, state.value)
        // ERROR survives a later onPageFinished; only a new onPageStarted resets it to LOADING.
        client.onPageFinished(webView, "https://app.example/home")
        assertEquals(PageState.ERROR, state.value)
        client.onPageStarted(webView, "https://app.example", null)
        assertEquals(PageState.LOADING, state.value)
    }

    @Test
    fun appLinksStayInsideAndOthersOpenOutside() {
        launch()
        val client = shadowOf(webView).webViewClient as MainWebViewClient
        // The shop host over https and the app's own scheme load inside the WebView, so no
        // activity starts; the scheme is checked through the overload that takes a string.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://shop.acme.com/cart")))
        assertFalse(client.shouldOverrideUrlLoading(webView, "acme://home"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // A foreign host and the payment host both leave the app: the client returns true and
        // starts ACTION_VIEW with the exact URL.
        for (url in listOf("https://other.example/", "https://payment.acme.com/pay")) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url)))
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse(url), opened.data)
        }
    }

    @Test
    fun backGoesBackInThePageThenLeaves() {
        launch()
        // While the page has history, back goes back once and the activity stays open; without
        // history, the press finishes the activity.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tokenFromThePageIsSavedAndThePagePatchedOnce() {
        launch()
        // A real token is stored under tala_t and, after idle, the page is marked FINISHED and
        // receives the patchFirebase call.
        bridge.getToken("jwt")
        waitFor { Hawk.get<String>("tala_t") == "jwt" }
        idle()
        assertEquals(PageState.FINISHED, viewModel.stateLiveData.value)
        assertTrue(lastScript!!.startsWith("javascript:window.APP.patchFirebase({token:'"))

        // The literal string "null" never replaces the stored token. While busy is set, it only
        // repeats patchFirebase; once busy is cleared, the stored token is written into
        // localStorage instead.
        bridge.getToken("null")
        idle()
        assertTrue(lastScript!!.startsWith("javascript:window.APP.patchFirebase("))

        viewModel.busy = false
        bridge.getToken("null")
        idle()
        assertEquals("javascript:localStorage.setItem('token','jwt');", lastScript)
    }

    @Test
    fun storedTokenIsEscapedAndWithoutOneThePageLearnsItIsAndroid() {
        launch()
        // With no stored token, the page is only told that it runs on Android.
        bridge.getToken(null)
        idle()
        assertEquals("javascript:localStorage.setItem('isAndroid','true');", lastScript)

        // An empty argument also falls back to the stored token. The Bearer prefix is dropped and
        // quotes and backslashes are escaped for the single-quoted string: a'b\c becomes a\'b\\c.
        Hawk.put("tala_t", "Bearer a'b\\c")
        viewModel.busy = false
        bridge.getToken("")
        idle()
        assertEquals("javascript:localStorage.setItem('token','a\\'b\\\\c');", lastScript)
    }

    @Test
    fun setTokenLoginAndClipboard() {
        launch()
        bridge.setToken("t2")
        waitFor { Hawk.get<String>("tala_t") == "t2" }

        // The login request reaches the view model only after idle, as an UrlEvent whose url is
        // sms.
        bridge.loginRequested()
        idle()
        assertEquals("sms", (viewModel.urlLiveData.value as events.UrlEvent).url)

        bridge.writeClipboard("copied")
        assertEquals("copied", bridge.pasteClick())
    }

    /**
     * A main-frame GET with no headers and no gesture; only the URL varies between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * One host-lookup failure is passed to every onReceivedError call, so only the request URL
     * decides the outcome.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "host lookup"
    }
}
