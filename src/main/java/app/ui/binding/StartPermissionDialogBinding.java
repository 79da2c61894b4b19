/*
 * Binds the dialog_bg_start_permission layout, a LinearLayout with an OK text view, a message and
 * a title. bind finds btnOk, tvMsg and tvTitle in that order and either returns the binding or
 * throws naming the first ID absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

/**
 * There is no cancel view here; btnOk is the only button reference.
 */
public final class StartPermissionDialogBinding {
    public final TextView btnOk;
    private final LinearLayout rootView;
    public final TextView tvMsg;
    public final TextView tvTitle;

    private StartPermissionDialogBinding(LinearLayout rootView, TextView btnOk, TextView tvMsg, TextView tvTitle) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.tvMsg = tvMsg;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static StartPermissionDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartPermissionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached; when attachToParent is true the root is then added
        // to parent, which must therefore be non-null.
        View root = inflater.inflate(R.layout.dialog_bg_start_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StartPermissionDialogBinding bind(View rootView) {
        // i is updated before each lookup; for example, with btnOk and tvMsg present but tvTitle
        // absent, i ends as R.id.tvTitle and the thrown NullPointerException names that ID.
        int i = R.id.btnOk;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.btnOk);
        if (textView != null) {
            i = R.id.tvMsg;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMsg);
            if (textView2 != null) {
                i = R.id.tvTitle;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                if (textView3 != null) {
                    return new StartPermissionDialogBinding((LinearLayout) rootView, textView, textView2, textView3);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
