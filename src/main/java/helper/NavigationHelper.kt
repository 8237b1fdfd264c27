/*
 * Registers one StartActivityForResult launcher for the activity. Each result goes to whichever
 * callback is set at the moment it arrives.
 */
package helper

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import config.HelperConfig

/** Starts screens for a result on the activity's behalf; the result goes to the callback set last. */
class NavigationHelper(activity: ComponentActivity, val config: HelperConfig) {

    var resultCallback: ActivityResultCallback<in ActivityResult>? = null

    /**
     * Registration must happen before the activity is started, so the helper has to be built
     * early. If no callback is set, the result is dropped.
     */
    val launcher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            resultCallback?.onActivityResult(it)
        }
}
