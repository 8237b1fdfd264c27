// Stand-in for the CallaVan attribution SDK's web bridge, which is not available here: it adds
// itself to the WebView as a JavaScript interface and takes itself away again.
package io.callavan.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

public final class CallaVanBridge {
    public static final String INTERFACE_NAME = "CallaVanBridge";

    private static CallaVanBridge instance;

    private final WebView webView;

    private CallaVanBridge(WebView webView) {
        this.webView = webView;
    }

    public static CallaVanBridge registerAndGetInstance(Application application, WebView webView) {
        unregister();
        instance = new CallaVanBridge(webView);
        webView.addJavascriptInterface(instance, INTERFACE_NAME);
        return instance;
    }

    public static void unregister() {
        if (instance != null) {
            instance.webView.removeJavascriptInterface(INTERFACE_NAME);
            instance = null;
        }
    }
}
