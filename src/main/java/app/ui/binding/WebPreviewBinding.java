/*
 * Binds the activity_web_preview layout: a LinearLayout root with a nested title bar and a
 * WebView. bind first finds the titleBar child and hands it to TitleBarBinding.bind, then finds
 * webView. A broken title bar therefore fails before the WebView is checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class WebPreviewBinding {
    private final LinearLayout rootView;
    public final TitleBarBinding titleBar;
    public final WebView webView;

    private WebPreviewBinding(LinearLayout rootView, TitleBarBinding titleBar, WebView webView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static WebPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebPreviewBinding bind(View rootView) {
        int i = R.id.titleBar;
        View findChildViewById = ViewBindings.findChildViewById(rootView, R.id.titleBar);
        if (findChildViewById != null) {
            // Any missing view inside the title bar throws from TitleBarBinding.bind with that
            // inner ID, not from this method.
            TitleBarBinding bind = TitleBarBinding.bind(findChildViewById);
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.webView);
            if (webView != null) {
                return new WebPreviewBinding((LinearLayout) rootView, bind, webView);
            }
            // Here i is moved to webView only after that lookup fails, rather than before it; the
            // result is the same message naming webView.
            i = R.id.webView;
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
