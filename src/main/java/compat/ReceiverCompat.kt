/*
 * Single entry point for registering receivers with the exported flag, which ContextCompat applies
 * on each platform version.
 */
package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

object ReceiverCompat {

    /** Registers for broadcasts sent by other apps, such as Play services' SMS_RETRIEVED. */
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }
}
