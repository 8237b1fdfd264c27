package app.coroutines;

import lang.FunctionType;

public interface SuspendFunction2 extends FunctionType {
    /**
     * In PatchFirebaseCoroutine the second argument is the continuation.
     */
    Object invoke(Object firstArg, Object secondArg);
}
