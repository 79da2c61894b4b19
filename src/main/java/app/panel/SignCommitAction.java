package app.panel;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import h7.a_2;
import h7.p_2;

import i7.l_2;
import i7.m_2;

import x6.u_2;

final class SignCommitAction extends m_2 implements a_2 {
    final p_2<Dialog, View, u_2> onItemClick;
    final SignatureDialog dialog;

    SignCommitAction(p_2<? super Dialog, ? super View, u_2> onItemClick, SignatureDialog signatureDialog) {
        super(0);
        this.onItemClick = (p_2<Dialog, View, u_2>) onItemClick;
        this.dialog = signatureDialog;
    }

    public final void commit() {
        // The callback gets flPasteWithEnd as the view, as if that button were clicked.
        TextView textView = SignatureDialog.getBinding(dialog).flPasteWithEnd;
        l_2.e(textView, "binding.flPasteWithEnd");
        onItemClick.f(dialog, textView);
        // Cancelled after the callback returns, so the callback runs while the dialog is still
        // showing.
        this.dialog.cancel();
    }

    @Override
    public Object b() {
        commit();
        return u_2.a;
    }
}
