/*
 * Moves the web view through LOADING, FINISHED and ERROR states in the view model's stateLiveData
 * and asks the view model whether each navigation may go ahead. A page start sets LOADING, an
 * error on a URL containing baseUrl sets ERROR, and a page finish sets FINISHED unless ERROR is
 * already set. A failed load therefore stays in ERROR until the next page start resets it. Both
 * shouldOverrideUrlLoading overloads defer to shouldOverrideUrl and block the load whenever it
 * returns false.
 */
package app.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import land.tala.app.ui.main.MainFragment;

import support.KotlinRuntime;

import kotlin.text.StringsKt;

/**
 * Maps page events into stateLiveData and gates navigation. Every handler does nothing when
 * fragment.getActivity() returns null.
 */
public final class MainWebViewClient extends WebViewClient {
    /**
     * Supplies the host activity check, the view model and, through its static field, baseUrl.
     */
    public final MainFragment fragment;

    public MainWebViewClient(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("url", str);
        super.onPageFinished(webView, str);
        if (fragment.getActivity() != null) {
            Object state = fragment.getMainViewModel().stateLiveData.getValue();
            // An error state is kept once the page finishes.
            if (state != PageState.ERROR) {
                fragment.getMainViewModel().stateLiveData.setValue(PageState.FINISHED);
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("url", str);
        super.onPageStarted(webView, str, bitmap);
        if (fragment.getActivity() != null) {
            // Starting any load resets an earlier ERROR, so a reload can reach FINISHED again.
            fragment.getMainViewModel().stateLiveData.setValue(PageState.LOADING);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("request", webResourceRequest);
        KotlinRuntime.checkParameterNotNull("error", webResourceError);
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (fragment.getActivity() != null) {
            // Errors count only when the failing request's URL contains baseUrl as a substring; a
            // failing resource on another host leaves the state unchanged.
            String uri = webResourceRequest.getUrl().toString();
            KotlinRuntime.checkValueNotNull("toString(...)", uri);
            if (StringsKt.contains(uri, MainFragment.baseUrl, false)) {
                fragment.getMainViewModel().stateLiveData.setValue(PageState.ERROR);
            }
        }
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("request", webResourceRequest);
        // HTTP error responses are only null-checked and do not change the page state.
        KotlinRuntime.checkParameterNotNull("errorResponse", webResourceResponse);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("handler", sslErrorHandler);
        KotlinRuntime.checkParameterNotNull("error", sslError);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("request", webResourceRequest);
        try {
            Uri url = webResourceRequest.getUrl();
            // Without a host activity every navigation is blocked, since returning true stops
            // WebView from loading the URL.
            if (fragment.getActivity() == null) {
                return true;
            }
            PaymentViewModel mainViewModel = fragment.getMainViewModel();
            String uri = url.toString();
            KotlinRuntime.checkValueNotNull("toString(...)", uri);
            // A true answer from shouldOverrideUrl falls through to super, which returns false so
            // WebView loads the page; a false answer returns true and cancels it. True from the
            // view model therefore means allow.
            return mainViewModel.shouldOverrideUrl(uri) ? super.shouldOverrideUrlLoading(webView, webResourceRequest) : true;
        } catch (Exception e8) {
            // Any exception, for example from the view model check, also blocks the navigation.
            return true;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        KotlinRuntime.checkParameterNotNull("view", webView);
        KotlinRuntime.checkParameterNotNull("url", str);
        // Same rules for the String overload, but without a try/catch, so an exception from
        // shouldOverrideUrl propagates to the caller.
        return fragment.getActivity() == null ? true : fragment.getMainViewModel().shouldOverrideUrl(str) ? super.shouldOverrideUrlLoading(webView, str) : true;
    }
}
