/*
 * Two-argument function type whose invoke takes two Object arguments and returns an Object.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

public interface SuspendFunction2 extends Function2<Object, Object, Object> {
    Object invoke(Object firstArg, Object secondArg);
}
