/*
 * Exposes methods to page JavaScript through the WebView bridge and turns them into view-model
 * actions: token handoff, login request and clipboard access. Most calls post a PageAction to
 * urlLiveData for an observer to act on. JavascriptInterface methods run on a WebView background
 * thread, which is why postValue is used rather than setValue.
 */
package app.payment

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.orhanobut.hawk.Hawk
import events.UrlEvent as PageAction

class JsBridge(val viewModel: PaymentViewModel) {

    @JavascriptInterface
    fun getToken(urlArg: String?) {
        // getToken acts only once: every call that gets past this check sets busy at the end, so
        // later calls return here.
        if (viewModel.busy) return
        // The page may pass the literal text null, which counts the same as no URL.
        if (!TextUtils.isEmpty(urlArg) && urlArg != "null") {
            PaymentViewModel.loadToken(viewModel, urlArg)
            viewModel.stateLiveData.postValue(PageState.FINISHED)
            viewModel.urlLiveData.postValue(PageAction("writeFireBase"))
        } else {
            // Without a URL, the stored token, if any, is pushed into the page's localStorage with
            // its Bearer prefix stripped; for example a stored 'Bearer abc' becomes 'abc'.
            val token = if (Hawk.contains("tala_t")) Hawk.get("tala_t", "") as String? else null
            val cleaned = if (token != null) token.replace("Bearer ", "").replace("bearer ", "") else null
            if (cleaned != null && cleaned.isNotEmpty()) {
                // Escaped so the stored value cannot break out of the script literal.
                val escaped = cleaned.replace("\\", "\\\\").replace("'", "\\'")
                viewModel.urlLiveData.postValue(PageAction("javascript:localStorage.setItem('token','$escaped');"))
            } else {
                // With no stored token, the page is only told that it runs on Android.
                viewModel.urlLiveData.postValue(PageAction("javascript:localStorage.setItem('isAndroid','true');"))
            }
        }
        viewModel.busy = true
    }

    @JavascriptInterface
    fun setToken(tokenArg: String?) {
        // Unlike getToken, this ignores busy and posts no page action.
        PaymentViewModel.loadToken(viewModel, tokenArg)
    }

    @JavascriptInterface
    fun loginRequested() {
        viewModel.urlLiveData.postValue(PageAction("sms"))
    }

    @JavascriptInterface
    fun pageNotLoaded() {
    }

    @JavascriptInterface
    fun writeClipboard(clipData: String?) {
        if (clipData != null) {
            // The clipboard service comes from the context held by the permission library's
            // provider rather than from a context passed in.
            val clipboard = TedPermissionProvider.context
                .getSystemService("clipboard") as ClipboardManager
            val clip = ClipData.newPlainText("acme", clipData)
            clipboard.setPrimaryClip(clip)
        }
    }

    @JavascriptInterface
    fun pasteClick(): String {
        val clipboard = TedPermissionProvider.context
            .getSystemService("clipboard") as ClipboardManager
        if (clipboard.hasPrimaryClip()) {
            val description = clipboard.primaryClipDescription
            if (description != null && description.hasMimeType("text/plain")) {
                val item = clipboard.primaryClip?.getItemAt(0)
                val text = item?.text?.toString()
                if (text != null) {
                    return text
                }
            }
        }
        return ""
    }
}
