/*
 * Hands WebView permission and file chooser requests to coroutines launched on the MainFragment's
 * lifecycle scope, so they are answered asynchronously. For permissions only the first requested
 * resource is inspected. If it contains VIDEO_CAPTURE or AUDIO_CAPTURE, a MediaPermissionLambda
 * receives the request. Any other request, or an empty resource list, gets no response from this
 * method.
 */
package app.payment;

import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import land.tala.app.ui.main.MainFragment;

import support.KotlinRuntime;

import kotlin.text.StringsKt;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainFragment fragment;

    public MainWebChromeClient(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        KotlinRuntime.checkParameterNotNull("request", permissionRequest);
        String[] resources = permissionRequest.getResources();
        KotlinRuntime.checkValueNotNull("getResources(...)", resources);
        boolean noResources = false;
        if (resources.length == 0) {
            noResources = true;
        }
        if (!noResources) {
            // Only resource 0 is matched, and case-sensitively; a request listing audio first and
            // video second takes the AUDIO_CAPTURE branch.
            String str = permissionRequest.getResources()[0];
            KotlinRuntime.checkValueNotNull("get(...)", str);
            if (StringsKt.contains(str, "VIDEO_CAPTURE", false)) {
                MainFragment mainFragment = this.fragment;
                // launch returns at once, so the request is passed on to the lambda and this
                // method ends before the permission is decided.
                KotlinRuntime.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), null, new MediaPermissionLambda(mainFragment, permissionRequest), 3);
                return;
            }
            String str2 = permissionRequest.getResources()[0];
            KotlinRuntime.checkValueNotNull("get(...)", str2);
            if (StringsKt.contains(str2, "AUDIO_CAPTURE", false)) {
                MainFragment mainFragment2 = this.fragment;
                KotlinRuntime.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment2), null, new MediaPermissionLambda(mainFragment2, permissionRequest), 3);
            }
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
        MainFragment mainFragment = this.fragment;
        KotlinRuntime.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), null, new FileChooserLambda(mainFragment, valueCallback, fileChooserParams), 3);
        // Returning true tells WebView that this client takes over valueCallback, which is handed
        // to FileChooserLambda in the coroutine launched just above.
        return true;
    }
}
