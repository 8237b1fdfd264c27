/*
 * Callback contract for a stream: subscription, values, then an error or completion.
 */
package app.scheduler;

import disposables.Disposable;

public interface Observer {

    void onSubscribe(Disposable disposable);

    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
