/*
 * Finishes a signature commit that has passed the login check: it reports the dialog's
 * paste-with-end view to the item click callback, then cancels the dialog. SignCommitListener
 * creates it and hands it to SignatureDialog.runWithLogin.
 */
package app.panel;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SignCommitAction extends Lambda implements Function0 {
    final Function2<Dialog, View, Unit> onItemClick;
    final SignatureDialog dialog;

    SignCommitAction(Function2<? super Dialog, ? super View, Unit> onItemClick, SignatureDialog signatureDialog) {
        super(0);
        this.onItemClick = (Function2<Dialog, View, Unit>) onItemClick;
        this.dialog = signatureDialog;
    }

    public final void commit() {
        // The callback receives the same view as a tap on the paste-with-end item, so it cannot
        // tell the two apart.
        TextView textView = SignatureDialog.getBinding(dialog).pasteWithEnd;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.flPasteWithEnd");
        onItemClick.invoke(dialog, textView);
        this.dialog.cancel();
    }

    @Override
    public Object invoke() {
        commit();
        return Unit.INSTANCE;
    }
}
