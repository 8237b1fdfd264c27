/*
 * Two callbacks: one takes a nullable string, the other a nullable parsed value.
 */
package observers

/** Turns a string into a value and shows it; the caller of StringConsumer supplies it. */
interface Presenter {
    fun parse(value: String?): Any?

    fun publish(value: Any?)
}
