/*
 * Binds the dialog_moment_action layout, a FrameLayout holding several paste-related text views, a
 * login text view, a FoldingSignChooseView, an edit icon and a commit LinearLayout. inflate builds
 * the tree and calls bind. bind resolves seven views in a fixed order and throws naming the first
 * one missing. The constructor takes its view arguments in that lookup order, not in field
 * declaration order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import com.zs0760.ime.widget.FoldingSignChooseView;
import androidx.viewbinding.ViewBindings;

public final class MomentActionDialogBinding {
    /**
     * Field names do not match the layout IDs: commitLayout is llCommit, editSignIcon is
     * tvEditSign, login is tvLogin, paste is tvPaste, pasteDispose is flPasteDispose and
     * pasteWithEnd is flPasteWithEnd.
     */
    public final LinearLayout commitLayout;
    public final ImageView editSignIcon;
    public final FoldingSignChooseView foldingSignView;
    public final TextView login;
    public final TextView paste;
    public final TextView pasteDispose;
    public final TextView pasteWithEnd;
    private final FrameLayout rootView;

    /**
     * The argument order matches bind's lookups; swapping two same-typed TextView parameters here
     * would compile but wire up the wrong views.
     */
    private MomentActionDialogBinding(FrameLayout rootView, TextView pasteDispose, TextView pasteWithEnd, FoldingSignChooseView foldingSignView, LinearLayout commitLayout, ImageView editSignIcon, TextView login, TextView paste) {
        this.rootView = rootView;
        this.pasteDispose = pasteDispose;
        this.pasteWithEnd = pasteWithEnd;
        this.foldingSignView = foldingSignView;
        this.commitLayout = commitLayout;
        this.editSignIcon = editSignIcon;
        this.login = login;
        this.paste = paste;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static MomentActionDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MomentActionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_moment_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MomentActionDialogBinding bind(View rootView) {
        // Each nested check sets i before its lookup, so a failure reports exactly the first
        // absent view; for example, if tvLogin is missing, the five earlier views resolve, i holds
        // R.id.tvLogin and tvPaste is never looked up.
        int i = R.id.flPasteDispose;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.flPasteDispose);
        if (textView != null) {
            i = R.id.flPasteWithEnd;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.flPasteWithEnd);
            if (textView2 != null) {
                i = R.id.foldingSignView;
                FoldingSignChooseView foldingSignChooseView = (FoldingSignChooseView) ViewBindings.findChildViewById(rootView, R.id.foldingSignView);
                if (foldingSignChooseView != null) {
                    i = R.id.llCommit;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llCommit);
                    if (linearLayout != null) {
                        i = R.id.tvEditSign;
                        // tvEditSign is cast to ImageView, so the layout view with that ID must be
                        // an ImageView despite its text-style name.
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.tvEditSign);
                        if (imageView != null) {
                            i = R.id.tvLogin;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvLogin);
                            if (textView3 != null) {
                                i = R.id.tvPaste;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPaste);
                                if (textView4 != null) {
                                    return new MomentActionDialogBinding((FrameLayout) rootView, textView, textView2, foldingSignChooseView, linearLayout, imageView, textView3, textView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
