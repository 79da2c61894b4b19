/*
 * Binds the item_switch_org layout, a LinearLayout row holding an image and a name label. inflate
 * creates the row and passes it to bind. bind finds imgOrg and then tvOrgName, and either returns
 * the binding or throws for the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import androidx.viewbinding.ViewBindings;

public final class ItemSwitchOrgBinding {
    /**
     * Field names differ from the layout IDs: orgImage comes from imgOrg and orgName from
     * tvOrgName.
     */
    public final ImageView orgImage;
    public final TextView orgName;
    private final LinearLayout rootView;

    private ItemSwitchOrgBinding(LinearLayout rootView, ImageView orgImage, TextView orgName) {
        this.rootView = rootView;
        this.orgImage = orgImage;
        this.orgName = orgName;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemSwitchOrgBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSwitchOrgBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_switch_org, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSwitchOrgBinding bind(View rootView) {
        // Tracking the current ID in i lets a single throw cover both lookups; for example, a row
        // lacking tvOrgName reports that name even though imgOrg was found.
        int i = R.id.imgOrg;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgOrg);
        if (imageView != null) {
            i = R.id.tvOrgName;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvOrgName);
            if (textView != null) {
                return new ItemSwitchOrgBinding((LinearLayout) rootView, imageView, textView);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
