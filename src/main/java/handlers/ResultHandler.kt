/*
 * Turns an activity result into the URI array that a WebView file chooser callback expects.
 */
package handlers

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Kind 12: hands the file chooser's picked URIs (null when cancelled) back to the page. */
class ResultHandler(val kind: Int, private val callback: ValueCallback<Array<Uri?>?>?) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        val clip = data?.clipData
        // Any result other than RESULT_OK gives null. Several picks arrive in clipData, one URI
        // per item. A single pick arrives as the data URI, giving an array of one.
        val uris: Array<Uri?>? = when {
            result.resultCode != Activity.RESULT_OK -> null
            clip != null -> Array(clip.itemCount) { clip.getItemAt(it).uri }
            data?.data != null -> arrayOf(data.data)
            else -> null
        }
        callback?.onReceiveValue(uris)
    }
}
