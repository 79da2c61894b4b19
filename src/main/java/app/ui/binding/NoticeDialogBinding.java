/*
 * Gives typed access to the dialog_notice layout: a LinearLayout root with title, message, cancel
 * and OK text views. Callers inflate here or bind an existing root. bind looks up btnCancel,
 * btnOk, tvMsg and tvTitle in that order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class NoticeDialogBinding {
    public final TextView btnCancel;
    public final TextView btnOk;
    private final LinearLayout rootView;
    public final TextView tvMsg;
    public final TextView tvTitle;

    /**
     * Only bind calls this, after every lookup has succeeded, so no field is ever null.
     */
    private NoticeDialogBinding(LinearLayout rootView, TextView btnCancel, TextView btnOk, TextView tvMsg, TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.tvMsg = tvMsg;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static NoticeDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NoticeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater and adding the view by hand keeps the returned root the
        // inflated view itself rather than the parent.
        View root = inflater.inflate(R.layout.dialog_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NoticeDialogBinding bind(View rootView) {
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
                        return new NoticeDialogBinding((LinearLayout) rootView, textView, textView2, textView3, textView4);
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns i into a readable name such as
        // package:id/tvMsg for the exception text.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
