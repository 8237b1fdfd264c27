/*
 * One action with no arguments and no result, run for each broadcast.
 */
package receivers

/** What SmsConnectivityReceiver mode 0 runs on each broadcast; the caller supplies it. */
interface SyncHandler {
    fun sync()
}
