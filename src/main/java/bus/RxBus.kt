/*
 * Fans every published object out through one PublishSubject. Each listen call filters by class
 * and builds its own replay of the latest match, connected at once.
 */
package bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The app's event bus. */
class RxBus {

    private val subject = PublishSubject.create<Any>()

    fun publish(event: Any) = subject.onNext(event)

    /**
     * Events of the type from this call on. The stream is connected at once, so the latest event
     * published before a late subscription (say one made on another thread) still reaches it.
     */
    fun <T : Any> listen(type: Class<T>): Observable<T> = subject.ofType(type).replay(1).autoConnect(0)
}
