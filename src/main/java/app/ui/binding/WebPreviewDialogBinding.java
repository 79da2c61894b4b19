/*
 * Binds the dialog_web_preview layout, a FrameLayout root holding a close image and a WebView.
 * inflate creates the tree and passes it to bind. bind resolves imgClose and then webView, and
 * returns the binding or throws for the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class WebPreviewDialogBinding {
    public final ImageView imgClose;
    private final FrameLayout rootView;
    public final WebView webView;

    private WebPreviewDialogBinding(FrameLayout rootView, ImageView imgClose, WebView webView) {
        this.rootView = rootView;
        this.imgClose = imgClose;
        this.webView = webView;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static WebPreviewDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebPreviewDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done after inflation, not by the inflater, so the returned binding always
        // wraps the inflated FrameLayout; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_web_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebPreviewDialogBinding bind(View rootView) {
        // For example, a root with imgClose but no webView leaves i at R.id.webView, so the
        // exception names the WebView.
        int i = R.id.imgClose;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgClose);
        if (imageView != null) {
            i = R.id.webView;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.webView);
            if (webView != null) {
                return new WebPreviewDialogBinding((FrameLayout) rootView, imageView, webView);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
