/*
 * Binds the dialog_wechat_share layout, a LinearLayout with two LinearLayout share targets and a
 * cancel text view. It matches ShareAppDialogBinding without the copy-URL entry. bind resolves
 * llMoment, llSession and tvCancel in that order and throws with the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class WechatShareDialogBinding {
    /**
     * momentLayout and sessionLayout come from llMoment and llSession; both are LinearLayouts, so
     * only their IDs tell them apart.
     */
    public final LinearLayout momentLayout;
    private final LinearLayout rootView;
    public final LinearLayout sessionLayout;
    public final TextView tvCancel;

    private WechatShareDialogBinding(LinearLayout rootView, LinearLayout momentLayout, LinearLayout sessionLayout, TextView tvCancel) {
        this.rootView = rootView;
        this.momentLayout = momentLayout;
        this.sessionLayout = sessionLayout;
        this.tvCancel = tvCancel;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static WechatShareDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WechatShareDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflated root is added to parent only when asked, so a null parent is valid only
        // with attachToParent false.
        View root = inflater.inflate(R.layout.dialog_wechat_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WechatShareDialogBinding bind(View rootView) {
        // For example, if llSession is absent, i holds R.id.llSession when the nested checks stop,
        // and tvCancel is never searched.
        int i = R.id.llMoment;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llMoment);
        if (linearLayout != null) {
            i = R.id.llSession;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llSession);
            if (linearLayout2 != null) {
                i = R.id.tvCancel;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCancel);
                if (textView != null) {
                    return new WechatShareDialogBinding((LinearLayout) rootView, linearLayout, linearLayout2, textView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
