/*
 * Wraps only the dialog_switch_org layout's root LinearLayout; no child views are resolved, so any
 * contents must be reached through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zs0760.ime.R;

public final class SwitchOrgDialogBinding {
    private final LinearLayout rootView;

    private SwitchOrgDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SwitchOrgDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SwitchOrgDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_switch_org, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SwitchOrgDialogBinding bind(View rootView) {
        // The null check is the only validation; a non-null root of another type fails the
        // LinearLayout cast with a ClassCastException instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SwitchOrgDialogBinding((LinearLayout) rootView);
    }
}
