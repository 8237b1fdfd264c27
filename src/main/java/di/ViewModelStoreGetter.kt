/*
 * Supplies the activity's ViewModelStore lazily, as a no-argument function that can serve as a
 * store producer.
 */
package di

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    val fragmentAccessor: ComponentActivity
) : () -> Any? {
    fun getStore(): ViewModelStore = fragmentAccessor.viewModelStore

    override fun invoke(): Any? = getStore()
}
