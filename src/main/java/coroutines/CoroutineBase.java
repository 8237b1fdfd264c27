/*
 * Passes the completion to ContinuationImpl. Its resumeWith calls the subclass's invokeSuspend and
 * resumes the completion with the result.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The base of the app's hand-written coroutine bodies: Kotlin's continuation with its resume loop. */
public abstract class CoroutineBase extends ContinuationImpl {
    public CoroutineBase(Continuation<Object> completion) {
        super(completion);
    }
}
