/*
 * Binds the dialog_share_app layout, a LinearLayout holding three LinearLayout share targets and a
 * cancel text view. Both inflate overloads end in bind. bind resolves llCopyUrl, llMoment,
 * llSession and tvCancel in that order, passes the results to the private constructor, and throws
 * naming the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class ShareAppDialogBinding {
    /**
     * copyUrlLayout, momentLayout and sessionLayout are resolved from llCopyUrl, llMoment and
     * llSession respectively.
     */
    public final LinearLayout copyUrlLayout;
    public final LinearLayout momentLayout;
    private final LinearLayout rootView;
    public final LinearLayout sessionLayout;
    public final TextView tvCancel;

    private ShareAppDialogBinding(LinearLayout rootView, LinearLayout copyUrlLayout, LinearLayout momentLayout, LinearLayout sessionLayout, TextView tvCancel) {
        this.rootView = rootView;
        this.copyUrlLayout = copyUrlLayout;
        this.momentLayout = momentLayout;
        this.sessionLayout = sessionLayout;
        this.tvCancel = tvCancel;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ShareAppDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareAppDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent here only supplies layout params for the root; adding the root is a separate
        // step, so an attached inflate and a detached one bind the same root.
        View root = inflater.inflate(R.layout.dialog_share_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareAppDialogBinding bind(View rootView) {
        // All three layouts share the LinearLayout type, so only the ID order tells them apart;
        // for example, if llMoment is missing, i is R.id.llMoment and the message names it, while
        // llCopyUrl was already found.
        int i = R.id.llCopyUrl;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llCopyUrl);
        if (linearLayout != null) {
            i = R.id.llMoment;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llMoment);
            if (linearLayout2 != null) {
                i = R.id.llSession;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llSession);
                if (linearLayout3 != null) {
                    i = R.id.tvCancel;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCancel);
                    if (textView != null) {
                        return new ShareAppDialogBinding((LinearLayout) rootView, linearLayout, linearLayout2, linearLayout3, textView);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
