package app.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zs0760.ime.IMEService;

import h7.l_2;
import h7.p_2;

import i7.m_2;

import x6.u_2;

final class SignCommitListener extends m_2 implements l_2 {
    final Context context;
    final SignatureDialog dialog;
    final p_2<Dialog, View, u_2> onItemClick;

    SignCommitListener(Context context, SignatureDialog dialog, p_2<? super Dialog, ? super View, u_2> onItemClick) {
        super(1);
        this.context = context;
        this.dialog = dialog;
        this.onItemClick = (p_2<Dialog, View, u_2>) onItemClick;
    }

    public final void onCommit(String signature) {
        i7.l_2.f(signature, "it");
        // An empty signature never reaches onItemClick. A notice is shown only when the context is
        // an IMEService; otherwise the signature is dropped silently.
        if (signature.length() == 0) {
            Context context = this.context;
            if (context instanceof IMEService) {
                ((IMEService) context).shareText("签名为空");
                return;
            }
            return;
        }
        SignatureDialog signatureDialog = dialog;
        // A non-empty signature still has to pass the login and membership check in requireLogin.
        SignatureDialog.runWithLogin(signatureDialog, new SignCommitAction(onItemClick, signatureDialog));
    }

    @Override
    public Object invoke(Object o) {
        onCommit((String) o);
        return u_2.a;
    }
}
