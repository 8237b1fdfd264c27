/*
 * Static entry points that let Java code reach Kotlin's null-check intrinsics, RxJava's global
 * error hook and coroutine launching without Kotlin-only syntax.
 */
package support

import app.payment.CoroutineLaunchLambda
import app.payment.FileChooserLambda
import app.payment.MediaPermissionLambda
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Intrinsics

/** Kotlin's null checks and coroutine launches as the Java classes call them. */
object KotlinRuntime {

    @JvmStatic
    fun checkParameterNotNull(name: String, value: Any?) = Intrinsics.checkNotNullParameter(value, name)

    @JvmStatic
    fun checkValueNotNull(name: String, value: Any?) = Intrinsics.checkNotNullExpressionValue(value, name)

    /**
     * Throws NullPointerException without a parameter name.
     */
    @JvmStatic
    fun checkNotNull(value: Any?) = Intrinsics.checkNotNull(value)

    /** Reports an error that a scheduled task threw. */
    @JvmStatic
    fun handleError(error: Throwable) = RxJavaPlugins.onError(error)

    // The launches take the scope, an optional context, the block and the mask of defaulted arguments.
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)

    /**
     * A null context falls back to EmptyCoroutineContext, so the scope's own context decides the
     * dispatcher; mask is accepted but never read. Each overload wraps the lambda object's run in
     * a suspend block, so run executes inside the new coroutine rather than at the call.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: CoroutineLaunchLambda, mask: Int): Job =
        launch(scope, context, { block.run() }, mask)

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: FileChooserLambda, mask: Int): Job =
        launch(scope, context, { block.run() }, mask)

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: MediaPermissionLambda, mask: Int): Job =
        launch(scope, context, { block.run() }, mask)
}
