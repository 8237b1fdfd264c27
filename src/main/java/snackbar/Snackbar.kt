/*
 * Tracks one current bar in a process-wide BarManager. Each BaseBar registers its own callback
 * object when shown and clears it when dismissed.
 */
package snackbar

/** What BarManager tracks for one bar. */
interface BarCallback

/** Knows which bar is on screen; callers read isCurrent under lock. */
class BarManager private constructor() {

    @JvmField
    val lock = Any()

    private var current: BarCallback? = null

    fun isCurrent(callback: BarCallback?): Boolean = callback != null && callback === current

    fun show(callback: BarCallback) = synchronized(lock) { current = callback }

    /**
     * Clears the current bar only if it is still this one, so a late dismiss of an older bar
     * leaves a newer one showing.
     */
    fun dismiss(callback: BarCallback) = synchronized(lock) { if (current === callback) current = null }

    companion object {
        private val instance = BarManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class BaseBar {

    @JvmField
    val callback: BarCallback = object : BarCallback {}

    /** Makes this bar the current one. */
    fun show() = BarManager.getInstance().show(callback)

    /**
     * The event value is not used; every dismiss is treated alike.
     */
    fun dispatchDismiss(event: Int) = BarManager.getInstance().dismiss(callback)
}

/** The bar ClickListener's default kind dismisses. */
class MessageBar : BaseBar()
