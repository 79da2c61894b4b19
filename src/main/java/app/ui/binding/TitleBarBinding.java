/*
 * Binds a title bar whose RelativeLayout root holds a back icon, a title and a right-side text
 * view. It offers only bind, which takes an already-inflated view. WebPreviewBinding uses it for
 * its titleBar child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class TitleBarBinding {
    public final ImageView backIcon;
    private final RelativeLayout rootView;
    public final TextView rightText;
    public final TextView title;

    private TitleBarBinding(RelativeLayout rootView, ImageView backIcon, TextView title, TextView rightText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.title = title;
        this.rightText = rightText;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static TitleBarBinding bind(View rootView) {
        // The IDs include_back, include_title and include_tv_right are looked up in that order;
        // for example, a bar lacking include_title throws naming it, and include_tv_right is never
        // checked.
        int i = R.id.include_back;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.include_back);
        if (imageView != null) {
            i = R.id.include_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.include_title);
            if (textView != null) {
                i = R.id.include_tv_right;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.include_tv_right);
                if (textView2 != null) {
                    // The root passed in must itself be a RelativeLayout for this cast.
                    return new TitleBarBinding((RelativeLayout) rootView, imageView, textView, textView2);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
