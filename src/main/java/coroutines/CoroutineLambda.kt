/*
 * Base for coroutine lambda objects: it fixes the arity at two and renders itself as a lambda when
 * no completion continuation is attached.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class CoroutineLambda(completion: Continuation<Any?>?) :
    CoroutineBase(completion),
    FunctionBase<Any?> {

    final override val arity: Int = 2

    final override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
