/*
 * Forwards each value, cast to a nullable String, through the presenter's parse and then its
 * publish.
 */
package observers

class StringConsumer : (Any?) -> Unit {

    val presenter: Presenter
    val mode: Int

    constructor(presenter: Presenter, mode: Int) {
        this.presenter = presenter
        this.mode = mode
    }

    fun accept(value: String?) {
        presenter.publish(presenter.parse(value))
    }

    override fun invoke(value: Any?) {
        // A value that is neither null nor a String fails this cast.
        accept(value as String?)
    }
}
