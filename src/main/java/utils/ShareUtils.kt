/*
 * Opens a URL in whichever app handles ACTION_VIEW. NEW_TASK is needed because the context Koin
 * supplies is the application, not an activity.
 */
package utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands links to the apps outside. */
class ShareUtils(private val context: Context) {

    fun openLink(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The clipboard access PaymentViewModel is given. */
class ClipboardHelper
