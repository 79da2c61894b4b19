/*
 * Wraps a WebView with an error layout, a reload button and a close button, and connects page
 * script to the host through a WebViewBridge. The bridge gets a fixed listener that forwards
 * clipboard, message and auth requests to whatever bridgeListener holds at call time, so
 * setBridgeListener may be called or changed after construction. With no listener set, queries
 * return null and messages are dropped. The WebViewClient from getWebClient swaps between page and
 * error layout: a page start shows the page, and a main-frame load error shows the error layout
 * until a reload starts a fresh load. The close button runs the action given to
 * setOnCloseListener.
 */
package com.zs0760.ime.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zs0760.ime.api.model.JsAuthInfo;

import app.ui.binding.WebViewContainerBinding;
import app.dialog.Logger;
import app.web.DefaultWebViewClient;
import app.web.WebBridgeListener;
import app.web.WebViewBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;

public final class WebViewContainer extends FrameLayout {

    public WebViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WebViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        binding = WebViewContainerBinding.inflate(LayoutInflater.from(context), this, true);
        WebView webView = binding.webView;
        // The client is built and installed once, here in the constructor.
        jsBridge = new WebViewBridge(webView, getWebClient());
        jsBridge.setListener(new WebBridgeListener() {
            @Override
            public String getClipboardText() {
                WebBridgeListener listener = bridgeListener;
                return listener != null ? listener.getClipboardText() : null;
            }

            @Override
            public void handleMessage(String msg) throws JSONException {
                // A JSONException thrown by the delegate is not caught here; it propagates to the
                // bridge.
                WebBridgeListener listener = bridgeListener;
                if (listener != null) {
                    listener.handleMessage(msg);
                }
            }

            @Override
            public JsAuthInfo getAuthInfo() {
                WebBridgeListener listener = bridgeListener;
                return listener != null ? listener.getAuthInfo() : null;
            }
        });
        binding.btnReload.setOnClickListener(this::onReloadClick);
        binding.imgClose.setOnClickListener(this::onCloseClick);
    }

    public static final Companion Companion = new Companion(null);

    private WebViewContainerBinding binding;
    /**
     * Null until setOnCloseListener is called; a close click with no action does nothing.
     */
    private Function0<Unit> closeAction;
    private WebViewBridge jsBridge;
    private WebBridgeListener bridgeListener;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final WebViewClient getWebClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // INVISIBLE keeps each view's layout space while it is hidden.
                binding.rlError.setVisibility(View.INVISIBLE);
                binding.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later, the request-based overload below handles errors, and its
                // super call can also reach this method, so returning here keeps the switch in one
                // place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                binding.rlError.setVisibility(View.VISIBLE);
                binding.webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(view, webResourceRequest, webResourceError);
                // Failures of subresources such as images or scripts are ignored; only a failed
                // main document replaces the page with the error layout.
                if (webResourceRequest.isForMainFrame()) {
                    binding.rlError.setVisibility(View.VISIBLE);
                    binding.webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("WebViewContainer", "shouldOverrideUrlLoading url is " + url);
                // 页面带着 nativeInterface（令牌、剪贴板），其他来源的页面交给系统打开
                return DefaultWebViewClient.loadOrOpen(view, url);
            }
        };
    }

    /**
     * With true, cached files on disk are removed as well; with false, only the in-memory cache is
     * cleared.
     */
    public final void clearCache(boolean includeDiskFiles) {
        binding.webView.clearCache(includeDiskFiles);
    }

    public final void destroy() {
        // Later calls on this container still reach the destroyed WebView through binding, so
        // destroy belongs at the end of its use.
        binding.webView.destroy();
    }

    public final void evaluateScript(String script, ValueCallback<String> resultCallback) {
        // resultCallback receives the script's result as a JSON-encoded string on the main thread;
        // a null callback ignores the result.
        binding.webView.evaluateJavascript(script, resultCallback);
    }

    public final String getUrl() {
        // Returns null while no page has been loaded.
        return binding.webView.getUrl();
    }

    public final void loadUrl(String url) {
        binding.webView.loadUrl(url);
    }

    public final void setBridgeListener(WebBridgeListener listener) {
        bridgeListener = listener;
    }

    private void onReloadClick(View view) {
        binding.webView.reload();
    }

    private void onCloseClick(View view) {
        Function0<Unit> onCloseAction = closeAction;
        if (onCloseAction != null) {
            onCloseAction.invoke();
        }
    }

    public final void reload() {
        Logger.logError("WebViewContainer", " --------------- webview reload ----------------");
        // Reloads the page in the same way as the reload button, with an added log line.
        binding.webView.reload();
    }

    public final void setOnCloseListener(Function0<Unit> action) {
        // Replaces any earlier action; passing null disables the close button.
        closeAction = action;
    }
}
