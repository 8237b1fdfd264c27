package app.payment

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.gun0912.tedpermission.provider.TedPermissionProvider
import navigation.PageAction
import storage.Storage
import textutil.TextFunctions

class JsBridge(val viewModel: PaymentViewModel) {

    @JavascriptInterface
    fun getToken(urlArg: String?) {
        if (viewModel.busy) return
        if (!TextUtils.isEmpty(urlArg) && !TextFunctions.matchesText(urlArg, "null")) {
            viewModel.loadToken(urlArg)
            viewModel.stateLiveData.h(LoadState.FINISHED)
            viewModel.urlLiveData.h(PageAction("writeFireBase"))
        } else {
            val token = if (Storage.store.contains("tala_t")) Storage.store.get("tala_t", "") as String? else null
            val cleaned = if (token != null) TextFunctions.replace(TextFunctions.replace(token, "Bearer ", ""), "bearer ", "") else null
            if (cleaned != null && cleaned.isNotEmpty()) {
                // Escaped so the stored value cannot break out of the script literal.
                val escaped = cleaned.replace("\\", "\\\\").replace("'", "\\'")
                viewModel.urlLiveData.h(PageAction("javascript:localStorage.setItem('token','$escaped');"))
            } else {
                viewModel.urlLiveData.h(PageAction("javascript:localStorage.setItem('isAndroid','true');"))
            }
        }
        viewModel.busy = true
    }

    @JavascriptInterface
    fun setToken(tokenArg: String?) {
        viewModel.loadToken(tokenArg)
    }

    @JavascriptInterface
    fun loginRequested() {
        viewModel.urlLiveData.h(PageAction("sms"))
    }

    @JavascriptInterface
    fun pageNotLoaded() {
    }

    @JavascriptInterface
    fun writeClipboard(clipData: String?) {
        if (clipData != null) {
            val clipboard = TedPermissionProvider.c
                .getSystemService("clipboard") as ClipboardManager
            val clip = ClipData.newPlainText("acme", clipData)
            clipboard.setPrimaryClip(clip)
        }
    }

    @JavascriptInterface
    fun pasteClick(): String {
        val clipboard = TedPermissionProvider.c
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
