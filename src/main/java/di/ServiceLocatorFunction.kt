/*
 * Lets one function object stand in for several lazy dependency lookups. Each instance is fixed to
 * a mode and, when invoked, fetches that mode's type from the Koin container of its component
 * callbacks.
 */
package di

import android.content.ComponentCallbacks
import bus.RxBus
import org.koin.android.ext.android.getKoin
import repository.PreferencesRepository
import repository.TokenRepository
import tracking.Tracker

// Resolves one of the injected dependencies, chosen by mode, from the registry of the callbacks.
class ServiceLocatorFunction(
    val callbacks: ComponentCallbacks,
    val mode: Int,
) : () -> Any {
    /**
     * Modes 1 and 2 resolve the same RxBus type, and any mode outside 0 to 3 falls through to
     * PreferencesRepository.
     */
    override fun invoke(): Any = when (mode) {
        0 -> callbacks.getKoin().get(Tracker::class, null, null)
        1 -> callbacks.getKoin().get(RxBus::class, null, null)
        2 -> callbacks.getKoin().get(RxBus::class, null, null)
        3 -> callbacks.getKoin().get(TokenRepository::class, null, null)
        else -> callbacks.getKoin().get(PreferencesRepository::class, null, null)
    }
}
