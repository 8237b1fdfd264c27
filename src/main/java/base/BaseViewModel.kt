/*
 * Lets subclasses keep per-key objects for the view model's lifetime, guarded by the map's own
 * monitor.
 */
package base

import androidx.lifecycle.ViewModel
import java.io.Closeable

/** A view model with a tag map; a closeable tag, such as a coroutine scope, is closed when the view model is cleared. */
abstract class BaseViewModel : ViewModel() {

    @JvmField
    val tagMap = HashMap<String, Any>()

    /** Stores the value unless the key already has one, and returns the value the key holds. */
    fun putTagIfAbsent(key: String, value: Any): Any = synchronized(tagMap) {
        // If the key is already taken, the new value is neither stored nor registered for closing,
        // and the existing value is returned.
        tagMap.getOrPut(key) {
            if (value is Closeable) addCloseable(value)
            value
        }
    }
}
