/*
 * Answers a WebView file-chooser request. It asks for storage read permission, then starts the
 * chooser intent through the host activity's result launcher, leaving a ResultHandler to pass the
 * picked files back to the page's callback. On every path that does not launch, the callback
 * receives null so the page's request is still answered.
 */
package app.payment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResultLauncher
import handlers.ResultHandler
import land.tala.app.ui.MainActivity
import land.tala.app.ui.main.MainFragment
import permissions.PermissionRequester
import com.gun0912.tedpermission.TedPermissionResult as PermissionResult

class FileChooserLambda(
    private val fragment: MainFragment,
    private val callback: ValueCallback<Array<Uri?>?>?,
    private val fileChooserParams: WebChromeClient.FileChooserParams?
) {

    // Opens the file chooser through the activity once storage access is granted.
    suspend fun run() {
        lateinit var permissionResult: PermissionResult
        val builder = PermissionRequester()
        builder.permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE")
        permissionResult = builder.check()
        if (permissionResult.isGranted) {
            val mCallback = callback
            // Null chooser params give a null intent, which skips the launch below and leads to
            // the null answer at the end.
            val intent = fileChooserParams?.createIntent()
            try {
                val activity = fragment.activity
                if (activity != null && activity is MainActivity && intent != null) {
                    val helper = activity.navigationHelper
                    if (helper != null) {
                        // The handler is built with 12 and the page callback, and it is set before
                        // launch so the chooser's result finds it.
                        helper.resultCallback = ResultHandler(12, mCallback)
                        @Suppress("UNCHECKED_CAST")
                        (helper.launcher as ActivityResultLauncher<Intent?>).launch(intent)
                        // Returning here leaves the callback to the handler; falling through would
                        // answer the page with null while the chooser is still open.
                        return
                    }
                }
            } catch (e: ActivityNotFoundException) {
                // When no activity can handle the chooser intent, the page is answered with null
                // right away.
                e.printStackTrace()
                if (mCallback != null) {
                    mCallback.onReceiveValue(null)
                }
                return
            }
        }
        // Without the permission or a way to open the chooser the page gets no files.
        callback?.onReceiveValue(null)
    }
}
