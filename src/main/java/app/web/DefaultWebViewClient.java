/*
 * Keeps navigation to the current page's host inside the WebView and sends links to other hosts to
 * an external app through an ACTION_VIEW intent.
 */
package app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

/**
 * 默认 WebViewClient 实现。
 * 与当前页面同一主机的 URL 在当前 WebView 中直接处理；其他来源的页面交给系统打开，
 * 不在注入了 nativeInterface 的 WebView 中加载。
 */
public final class DefaultWebViewClient extends WebViewClient {

    /**
     * Package-private, so only code in app.web can create it.
     */
    DefaultWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // loadOrOpen always returns true, so the WebView never performs the navigation itself.
        return loadOrOpen(view, url);
    }

    /** 当前页面主机上的 URL（或尚无页面时）在 view 中加载，其他 URL 交给系统的浏览器等应用。 */
    public static boolean loadOrOpen(WebView view, String url) {
        String current = view.getUrl();
        // A WebView with no page yet loads any URL. Otherwise hosts must match exactly:
        // a.example.com and example.com count as different, and two null hosts count as equal.
        if (current == null || Objects.equals(Uri.parse(current).getHost(), Uri.parse(url).getHost())) {
            view.loadUrl(url);
            return true;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is required when the WebView's context is not an Activity.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // With no app to handle the link, the failure is only logged and nothing is loaded.
            e.printStackTrace();
        }
        return true;
    }
}
