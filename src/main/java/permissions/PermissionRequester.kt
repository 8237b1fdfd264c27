/*
 * Suspends the calling coroutine until TedPermission's listener answers. It then resumes with a
 * result that holds null on grant, or the list of denied permissions.
 */
package permissions

import com.gun0912.tedpermission.PermissionBuilder
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermissionResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Asks TedPermission for runtime permissions and suspends until the user has answered. */
class PermissionRequester : PermissionBuilder<PermissionRequester>() {

    /**
     * These JvmNames differ from setPermissions and getPermissions. Without them, this array
     * property would clash on the JVM with the builder's own vararg setPermissions.
     */
    @set:JvmName("setPermissionList")
    @get:JvmName("getPermissionList")
    var permissions: Array<String> = emptyArray()

    suspend fun check(): TedPermissionResult = suspendCancellableCoroutine { continuation ->
        setPermissions(*permissions)
        setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() = continuation.resume(TedPermissionResult(null))

            override fun onPermissionDenied(deniedPermissions: List<String>) =
                continuation.resume(TedPermissionResult(deniedPermissions))
        })
        checkPermissions()
    }
}
