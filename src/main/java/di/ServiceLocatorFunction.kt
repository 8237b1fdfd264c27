package di

import android.content.ComponentCallbacks
import api.ApiClient
import api.RetryPolicy
import config.ConfigStore
import coroutines.ServiceRegistry
import prefs.PrefsStore

// Resolves one of the injected dependencies, chosen by mode, from the registry of the callbacks.
class ServiceLocatorFunction(
    val callbacks: ComponentCallbacks,
    val mode: Int,
) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> ServiceRegistry.of(callbacks).get(null, ConfigStore::class, null)
        1 -> ServiceRegistry.of(callbacks).get(null, PrefsStore::class, null)
        2 -> ServiceRegistry.of(callbacks).get(null, PrefsStore::class, null)
        3 -> ServiceRegistry.of(callbacks).get(null, ApiClient::class, null)
        else -> ServiceRegistry.of(callbacks).get(null, RetryPolicy::class, null)
    }
}
