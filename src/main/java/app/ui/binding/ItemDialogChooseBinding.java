/*
 * Wraps the item_dialog_choose layout, whose root is itself a single TextView, so the binding
 * exposes only getRoot and does no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zs0760.ime.R;

public final class ItemDialogChooseBinding {
    private final TextView rootView;

    private ItemDialogChooseBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return this.rootView;
    }

    public static ItemDialogChooseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemDialogChooseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_dialog_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemDialogChooseBinding bind(View rootView) {
        // With no children to look up, the only check is for a null root, reported with the
        // message rootView; a root that is not a TextView fails the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemDialogChooseBinding((TextView) rootView);
    }
}
