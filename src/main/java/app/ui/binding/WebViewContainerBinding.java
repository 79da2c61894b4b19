/*
 * Binds the webview_container layout: a FrameLayout root with a WebView, a close image and an
 * error panel made of a RelativeLayout, an error image, an error text and a reload text view. bind
 * resolves all six children in a fixed order and throws naming the first one absent. The class has
 * no getRoot and only the three-argument inflate, so callers must pass the parent and attach flag
 * explicitly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class WebViewContainerBinding {
    public final TextView btnReload;
    public final ImageView imgClose;
    public final ImageView imgError;
    private final FrameLayout rootView;
    public final RelativeLayout rlError;
    public final TextView tvError;
    public final WebView webView;

    private WebViewContainerBinding(FrameLayout rootView, TextView btnReload, ImageView imgClose, ImageView imgError, RelativeLayout rlError, TextView tvError, WebView webView) {
        this.rootView = rootView;
        this.btnReload = btnReload;
        this.imgClose = imgClose;
        this.imgError = imgError;
        this.rlError = rlError;
        this.tvError = tvError;
        this.webView = webView;
    }

    public static WebViewContainerBinding bind(View rootView) {
        // The lookup order is btnReload, imgClose, imgError, rlError, tvError, webView, and i
        // follows it; for example, a layout missing rlError reports rlError even if tvError and
        // webView are also absent.
        int i = R.id.btnReload;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.btnReload);
        if (textView != null) {
            i = R.id.imgClose;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgClose);
            if (imageView != null) {
                i = R.id.imgError;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgError);
                if (imageView2 != null) {
                    i = R.id.rlError;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlError);
                    if (relativeLayout != null) {
                        i = R.id.tvError;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvError);
                        if (textView2 != null) {
                            i = R.id.webView;
                            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.webView);
                            if (webView != null) {
                                // Constructor arguments follow the lookup order; the two
                                // ImageViews and the two TextViews share types, so swapping them
                                // would compile and mix them up.
                                return new WebViewContainerBinding((FrameLayout) rootView, textView, imageView, imageView2, relativeLayout, textView2, webView);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WebViewContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so bind always receives the inflated FrameLayout;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.webview_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
