/*
 * Configures a WebView and exposes this object to page script as nativeInterface, relaying its
 * three calls to a WebBridgeListener. The constructor applies settings and installs a client.
 * setListener must be called afterwards for script calls to reach native code; until then the
 * exposed methods return empty strings or do nothing. Null results from the listener become empty
 * strings, so script never receives null.
 */
package app.web;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zs0760.ime.api.model.JsAuthInfo;

import app.json.JsonParser;

import org.json.JSONException;

/**
 * WebView 桥接器。
 * 封装原生端与 WebView 前端的双向通信能力，
 * 管理通过 JavaScript 接口暴露的原生方法，
 * 并负责 WebView 与 WebViewClient 的配置。
 * 原生端通过 addJavascriptInterface 注入本对象，
 * 前端 JS 通过 window.nativeInterface.* 调用这些方法。
 *
 * 暴露的 JavaScript 接口：
 *   - getClipboardContent(): 获取剪贴板内容
 *   - invoke(msg): 前端发送消息到原生端
 *   - jsGetAuthInfo(): 获取认证信息（JSON 字符串）
 */
@SuppressLint("SetJavaScriptEnabled")
public final class WebViewBridge {

    // ===== 核心属性 =====

    /** WebView 实例 */
    private final WebView webView;
    /** 自定义 WebViewClient，用于控制页面加载行为 */
    private final WebViewClient webViewClient;
    /** Web 桥接监听器 */
    private WebBridgeListener listener;

    public WebViewBridge(WebView webView, WebViewClient webViewClient) {
        this.webView = webView;
        // The client is stored but only used below to choose which client to install.
        this.webViewClient = webViewClient;

        // 配置 WebView 各项参数
        webView.getSettings().setDisplayZoomControls(false);          // 关闭缩放控制按钮
        webView.getSettings().setJavaScriptEnabled(true);            // 启用 JavaScript
        webView.getSettings().setUseWideViewPort(true);               // 使用宽视口
        webView.getSettings().setLoadWithOverviewMode(true);         // 缩小至概览模式
        webView.getSettings().setTextZoom(100);                       // 文字缩放比例 100%
        // getZoomDensity reads from this.webView, so it must run after that field is assigned
        // above.
        webView.getSettings().setDefaultZoom(getZoomDensity());       // 根据设备密度设置缩放密度
        webView.getSettings().setDomStorageEnabled(true);            // 启用 DOM 存储（localStorage）
        webView.getSettings().setAppCacheEnabled(true);              // 启用应用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024L);  // 最大缓存 8MB
        webView.getSettings().setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath()); // 缓存存储路径
        webView.getSettings().setAllowFileAccess(true);              // 允许文件访问
        // A secure page will not load any http subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 安全页面不加载 http 内容

        // 如果未提供自定义 WebViewClient，使用内置的默认客户端
        webView.setWebViewClient(webViewClient == null ? new DefaultWebViewClient() : webViewClient);
    }

    /**
     * 设置 Web 桥接监听器，并注册 JavaScript 接口。
     * 调用后前端可通过 window.nativeInterface 访问原生方法。
     *
     * @param webBridgeListener 原生端 Web 桥接事件监听器
     */
    public final void setListener(WebBridgeListener webBridgeListener) {
        // The listener is set before the object is injected, so no script call can find it null
        // once the interface is exposed.
        this.listener = webBridgeListener;
        // 将本桥接对象作为 JavaScript 接口注入，访问名为 nativeInterface
        this.webView.addJavascriptInterface(this, "nativeInterface");
    }

    // ===== JavaScript 可调用的方法 =====

    /**
     * JavaScript 接口：获取剪贴板的文本内容。
     * 前端调用方式：window.nativeInterface.getClipboardContent()
     *
     * @return 剪贴板文本内容，未获取到时返回空字符串
     */
    @JavascriptInterface
    public final String getClipboardContent() {
        // JavaScript interface methods run on a WebView background thread. Reading the field once
        // keeps the null check and the call on the same listener if setListener runs at the same
        // time.
        WebBridgeListener listener = this.listener;
        if (listener != null) {
            String clipboardText = listener.getClipboardText();
            if (clipboardText != null) {
                return clipboardText;
            }
        }
        // Script cannot tell a missing listener from an empty or null clipboard, since all three
        // give "".
        return "";
    }

    /**
     * JavaScript 接口：前端向原生端发送消息。
     * 前端调用方式：window.nativeInterface.invoke(msg)
     *
     * @param msg 消息字符串
     */
    @JavascriptInterface
    public final void invoke(String msg) throws JSONException {
        WebBridgeListener listener = this.listener;
        if (listener != null) {
            // A JSONException from the listener propagates out of this script call instead of
            // being handled here.
            listener.handleMessage(msg);
        }
    }

    /**
     * JavaScript 接口：获取原生端提供的认证信息。
     * 前端调用方式：window.nativeInterface.jsGetAuthInfo()
     *
     * @return 认证信息的 JSON 字符串，获取失败时返回空字符串
     */
    @JavascriptInterface
    public final String jsGetAuthInfo() {
        WebBridgeListener listener = this.listener;
        if (listener != null) {
            JsAuthInfo authInfo = listener.getAuthInfo();
            if (authInfo != null) {
                // A null auth object or a null conversion result both yield "".
                String json = JsonParser.toJson(authInfo);
                if (json != null) {
                    return json;
                }
            }
        }
        return "";
    }

    // ===== 内部工具方法 =====

    /**
     * 根据设备屏幕密度确定 WebView 的默认缩放密度。
     *
     * @return WebSettings.ZoomDensity 枚举值
     */
    private final WebSettings.ZoomDensity getZoomDensity() {
        int densityDpi = this.webView.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_LOW maps to CLOSE and DENSITY_MEDIUM to MEDIUM. Every other density, for example
        // DENSITY_HIGH, maps to FAR.
        return densityDpi != DisplayMetrics.DENSITY_LOW ? densityDpi != DisplayMetrics.DENSITY_MEDIUM ? WebSettings.ZoomDensity.FAR : WebSettings.ZoomDensity.MEDIUM : WebSettings.ZoomDensity.CLOSE;
    }
}
