/*
 * Answers a WebView media capture request by first asking for microphone, camera and
 * audio-settings permissions, then granting every resource the page asked for.
 */
package app.payment

import android.webkit.PermissionRequest
import land.tala.app.ui.main.MainFragment
import permissions.PermissionRequester
import com.gun0912.tedpermission.TedPermissionResult as PermissionResult

class MediaPermissionLambda(
    private val fragment: MainFragment,
    private val request: PermissionRequest,
) {

    // Grants the page's capture request once the runtime permissions are granted.
    suspend fun run() {
        lateinit var permissionResult: PermissionResult
        val builder = PermissionRequester()
        builder.permissions = arrayOf(
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.MODIFY_AUDIO_SETTINGS"
        )
        permissionResult = builder.check()
        if (permissionResult.isGranted) {
            // The requested resources are passed back unchanged, so the page gets all of them or
            // none.
            request.grant(request.resources)
        }
    }
}
