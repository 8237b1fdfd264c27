/*
 * ThreadWorker implements this, and its schedule returns the worker itself as the handle.
 */
package disposables;

/** Something that can be stopped and its resources let go. */
public interface Disposable {
    void dispose();
}
