/*
 * The stages a WebView page load is reported in, as plain constants.
 */
package app.payment;

/** The WebView page's state, as MainWebViewClient reports it. */
public enum PageState {
    LOADING,
    FINISHED,
    ERROR
}
