/*
 * Handles a signature chosen in the folding sign view. An empty signature stops here; a toast is
 * shown only when the context is the input method service. Any other signature is wrapped in a
 * SignCommitAction and passed through the dialog's requireLogin check, so the commit runs only
 * when that check passes.
 */
package app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zs0760.ime.IMEService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SignCommitListener extends Lambda implements Function1 {
    final Context context;
    final SignatureDialog dialog;
    final Function2<Dialog, View, Unit> onItemClick;

    SignCommitListener(Context context, SignatureDialog dialog, Function2<? super Dialog, ? super View, Unit> onItemClick) {
        super(1);
        this.context = context;
        this.dialog = dialog;
        this.onItemClick = (Function2<Dialog, View, Unit>) onItemClick;
    }

    public final void onCommit(String signature) {
        // A null signature throws. Only the empty string is rejected, so a signature of only
        // spaces goes through.
        Intrinsics.checkNotNullParameter(signature, "it");
        if (signature.length() == 0) {
            Context context = this.context;
            if (context instanceof IMEService) {
                ((IMEService) context).showToast("签名为空");
                return;
            }
            return;
        }
        SignatureDialog signatureDialog = dialog;
        SignatureDialog.runWithLogin(signatureDialog, new SignCommitAction(onItemClick, signatureDialog));
    }

    @Override
    public Object invoke(Object o) {
        onCommit((String) o);
        return Unit.INSTANCE;
    }
}
