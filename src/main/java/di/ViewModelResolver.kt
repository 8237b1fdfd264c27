/*
 * Packs three kinds of lazy Koin lookup into one function object, with the mode chosen by the
 * constructor that built it. Mode 0 gets a MainViewModel from a given store owner, mode 1 gets a
 * PaymentViewModel from an owner produced on demand, and mode 2 fetches any class from the scope.
 * The fields carry a different meaning in each mode, so argument and provider must be read only as
 * their mode expects.
 */
package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.payment.PaymentViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier as DependencyQualifier
import org.koin.core.scope.Scope as DependencyScope
import util.Utils
import viewmodel.MainViewModel
import kotlin.reflect.KClass

class ViewModelResolver : () -> Any? {

    val mode: Int
    /**
     * Holds the owner producer in mode 1 and the parameter definition in mode 2; it is null in
     * mode 0.
     */
    val provider: (() -> Any?)?
    val qualifier: DependencyQualifier?
    val argument: Any?
    val scope: DependencyScope

    constructor(ownerProducer: () -> Any?, scope: DependencyScope) {
        this.mode = 1
        this.provider = ownerProducer
        this.qualifier = null
        this.argument = null
        this.scope = scope
    }

    fun resolve(): ViewModel {
        return when (mode) {
            // In mode 0 provider is null, so no parameters reach the view model.
            0 -> Utils.resolveViewModel(argument as ViewModelStoreOwner, MainViewModel::class, qualifier, provider, scope)
            else -> {
                // The owner is produced only when resolve runs, not at construction.
                val store = provider!!.invoke() as ViewModelStoreOwner
                @Suppress("UNCHECKED_CAST")
                val parameters = argument as (() -> Any?)?
                Utils.resolveViewModel(store, PaymentViewModel::class, qualifier, parameters, scope)
            }
        }
    }

    override fun invoke(): Any? {
        @Suppress("UNCHECKED_CAST")
        return when (mode) {
            0 -> this.resolve()
            1 -> this.resolve()
            else -> scope.get<Any>(argument as KClass<*>, qualifier, provider as ParametersDefinition?)
        }
    }

    constructor(owner: ViewModelStoreOwner, scope: DependencyScope) {
        this.mode = 0
        this.argument = owner
        this.qualifier = null
        this.provider = null
        this.scope = scope
    }

    constructor(
        scope: DependencyScope,
        qualifier: DependencyQualifier?,
        clazz: KClass<*>,
        parameters: (() -> Any?)?
    ) {
        this.mode = 2
        this.scope = scope
        this.qualifier = qualifier
        this.argument = clazz
        this.provider = parameters
    }
}
