/*
 * Wraps the dialog_confirm layout's root and its title, message, cancel and OK text views as typed
 * fields. Callers inflate through this class or hand an existing root to bind. bind looks up each
 * required child in turn and either builds the binding or throws naming the first one absent.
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
 * Built only by bind, so each public view field is non-null.
 */
public final class ConfirmDialogBinding {
    public final TextView btnCancel;
    public final TextView btnOk;
    private final LinearLayout rootView;
    public final TextView tvMsg;
    public final TextView tvTitle;

    private ConfirmDialogBinding(LinearLayout rootView, TextView btnCancel, TextView btnOk, TextView tvMsg, TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.tvMsg = tvMsg;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view; it is added below only when asked, so parent must
        // be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConfirmDialogBinding bind(View rootView) {
        // i is set to each ID just before its lookup, so a failure names that view; if btnOk is
        // missing, the message ends with its resource name in package:id/btnOk form.
        int i = R.id.btnCancel;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.btnCancel);
        if (textView != null) {
            i = R.id.btnOk;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.btnOk);
            if (textView2 != null) {
                i = R.id.tvMsg;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMsg);
                if (textView3 != null) {
                    i = R.id.tvTitle;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                    if (textView4 != null) {
                        return new ConfirmDialogBinding((LinearLayout) rootView, textView, textView2, textView3, textView4);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
