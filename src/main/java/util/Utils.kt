/*
 * Resolves a Koin view model for Java callers, supplying the creation extras that Koin's
 * resolveViewModel needs.
 */
package util

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

object Utils {

    /** The owner's view model of the class, created from the scope's definition on first use. */
    @JvmStatic
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> resolveViewModel(
        owner: ViewModelStoreOwner,
        clazz: KClass<T>,
        qualifier: Qualifier?,
        parameters: (() -> Any?)?,
        scope: Scope,
    ): T {
        // Owners that provide default extras, such as activities and fragments, pass them on; any
        // other owner gets CreationExtras.Empty.
        val extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        // With a null key, the store key comes from the class, so repeated calls on one owner
        // return the same instance.
        @Suppress("UNCHECKED_CAST")
        return org.koin.androidx.viewmodel.resolveViewModel(
            clazz, owner.viewModelStore, null, extras, qualifier, scope, parameters as ParametersDefinition?
        )
    }
}
