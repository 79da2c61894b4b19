package app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 默认 WebViewClient 实现。
 * 对所有 URL 加载请求在当前 WebView 中直接处理。
 */
public final class DefaultWebViewClient extends WebViewClient {

    DefaultWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
