/*
 * One onResult method serves both RxJava, through accept, and Kotlin lambdas, through invoke,
 * which returns Unit after forwarding.
 */
package listeners;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Takes one result; serves as an RxJava Consumer and as a Kotlin (Any?) -> Unit. */
public interface ResultListener extends Consumer<Object>, Function1<Object, Unit> {
    void onResult(Object result);

    @Override
    default void accept(Object result) {
        onResult(result);
    }

    @Override
    default Unit invoke(Object result) {
        onResult(result);
        return Unit.INSTANCE;
    }
}
