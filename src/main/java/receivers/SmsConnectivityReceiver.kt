/*
 * One BroadcastReceiver whose behavior is picked by mode, with target holding a different object
 * in each mode. Mode 0 asks a SyncHandler to sync. Mode 1 waits for a connectivity change to start
 * Firebase messaging work once. Other modes handle an SMS retrieval broadcast by launching the
 * consent screen through the main activity. The secondary constructor sets up mode 1, and
 * registerConnectivityReceiver belongs only to that mode, since it casts target to
 * MessagingComponent.
 */
package receivers

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import app.payment.SmsAndTokenListener
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessaging
import land.tala.app.ui.MainActivity
import land.tala.app.ui.main.MainFragment
import messaging.MessagingComponent

/**
 * target is a var so that mode 1 can drop its reference after acting.
 */
class SmsConnectivityReceiver(val mode: Int, var target: Any?) : BroadcastReceiver() {

    constructor(messagingComponent: MessagingComponent) : this(1, messagingComponent)

    fun registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG))) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val messagingComponent = target as MessagingComponent
        // The receiver registers itself for the connectivity-change action shown above.
        messagingComponent.service.b.registerReceiver(this, intentFilter)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            0 -> {
                val syncHandler = target as SyncHandler
                syncHandler.sync()
            }
            1 -> {
                // While the component is null or not enabled, the receiver stays registered and
                // waits for the next change.
                val messagingComponent = target as MessagingComponent?
                if (messagingComponent != null && messagingComponent.isEnabled()) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Log.isLoggable("FirebaseMessaging", Log.DEBUG))) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    // After this call with 0L, the receiver unregisters itself and clears target,
                    // so any later delivery finds null and does nothing.
                    FirebaseMessaging.b(target as MessagingComponent, 0L)
                    (target as MessagingComponent).service.b.unregisterReceiver(this)
                    target = null
                }
            }
            else -> {
                // Broadcasts with any other action are ignored, and intent is assumed to be
                // non-null.
                if (intent!!.action == "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") {
                    val extras = intent.extras
                    // The status extra must be present, because a missing one fails the cast to
                    // Status.
                    val status = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as Status
                    if (status.statusCode == CommonStatusCodes.SUCCESS && extras != null) {
                        // On success, the extras carry the intent that shows the user the consent
                        // screen for reading the message.
                        val consentIntent: Intent? = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")
                        // If no activity can handle the consent intent, the broadcast is dropped
                        // without any answer.
                        try {
                            // In this mode target is the MainFragment.
                            val activity = (target as MainFragment).activity
                            if (activity != null && activity is MainActivity) {
                                // Hand the consent screen to the activity's result launcher.
                                val helper = activity.navigationHelper
                                if (helper != null) {
                                    // The listener is set before launch so that it, together with
                                    // the fragment, receives the consent result.
                                    helper.resultCallback = SmsAndTokenListener(target as MainFragment)
                                    @Suppress("UNCHECKED_CAST")
                                    (helper.launcher as ActivityResultLauncher<Intent?>).launch(consentIntent)
                                }
                            }
                        } catch (e: ActivityNotFoundException) { }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * DEFAULT_MODE names mode 0, the SyncHandler path.
         */
        const val DEFAULT_MODE = 0
    }
}
