/*
 * Binds the dialog_loading layout, exposing its root LinearLayout and the tvMsg text view that
 * carries the loading message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class LoadingDialogBinding {
    private final LinearLayout rootView;
    public final TextView tvMsg;

    private LoadingDialogBinding(LinearLayout rootView, TextView tvMsg) {
        this.rootView = rootView;
        this.tvMsg = tvMsg;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static LoadingDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, since the inflated view is added to
     * it directly.
     */
    public static LoadingDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadingDialogBinding bind(View rootView) {
        // With only one required child there is no ID tracking: the error names R.id.tvMsg
        // directly, and the root must be a LinearLayout for the cast below.
        TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMsg);
        if (tvMsg == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tvMsg);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LoadingDialogBinding((LinearLayout) rootView, tvMsg);
    }
}
