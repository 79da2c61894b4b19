/*
 * Binds the dialog_item_choose layout: an OK text view, a title and a FlexboxLayout that holds the
 * choosable items. inflate creates the view tree and hands it to bind. bind resolves btnOk,
 * fblItem and tvTitle in that order and fails on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class ItemChooseDialogBinding {
    public final TextView btnOk;
    /**
     * Resolved from the view whose ID is fblItem, not flexItems.
     */
    public final FlexboxLayout flexItems;
    private final LinearLayout rootView;
    public final TextView tvTitle;

    private ItemChooseDialogBinding(LinearLayout rootView, TextView btnOk, FlexboxLayout flexItems, TextView tvTitle) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.flexItems = flexItems;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemChooseDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemChooseDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params here; attaching is a separate step, so bind sees
        // the same root either way.
        View root = inflater.inflate(R.layout.dialog_item_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemChooseDialogBinding bind(View rootView) {
        int i = R.id.btnOk;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.btnOk);
        if (textView != null) {
            // The FlexboxLayout cast means the layout's fblItem view must be that class; a null
            // result still reaches the missing-ID message below.
            i = R.id.fblItem;
            FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, R.id.fblItem);
            if (flexboxLayout != null) {
                i = R.id.tvTitle;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                if (textView2 != null) {
                    return new ItemChooseDialogBinding((LinearLayout) rootView, textView, flexboxLayout, textView2);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
