/*
 * Handles a tap in the paste popup: the tapped view's id picks how the trimmed clipboard text is
 * changed, then the result is committed to the input through IMEService and the dialog is
 * cancelled.
 */
package com.zs0760.ime.widget;

import android.app.Dialog;
import android.view.View;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PasteOptionListener extends Lambda implements Function2 {
    final String text;
    final MomentDisposeView momentView;
    final IMEService service;

    PasteOptionListener(String text, MomentDisposeView momentView, IMEService service) {
        super(2);
        this.text = text;
        this.momentView = momentView;
        this.service = service;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        this.onItemClick((Dialog) o, (View) o1);
        return Unit.INSTANCE;
    }

    public final void onItemClick(Dialog dialog, View view) {
        String content = this.text;
        switch (view.getId()) {
            case R.id.flPasteDispose:
                content = MomentDisposeView.getPresenter(this.momentView).addZeroWidthSpaces(content);
                break;
            case R.id.flPasteWithEnd:
                // The PasteCompletedAction goes to the presenter, so the public sign is refetched
                // with true when the presenter runs it.
                content = MomentDisposeView.getPresenter(this.momentView).appendFoldingSign(content, new PasteCompletedAction(this.momentView));
                break;
            // Any other tapped view commits the text unchanged; every branch still commits and
            // closes the dialog.
            default:
                break;
        }

        this.service.commitString(content);
        dialog.cancel();
    }
}
