/*
 * A no-argument callback handed to appendFoldingSign; when run, it asks the view's presenter to
 * fetch the public sign again with the flag set to true.
 */
package com.zs0760.ime.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PasteCompletedAction extends Lambda implements Function0 {
    final MomentDisposeView view;

    PasteCompletedAction(MomentDisposeView momentDisposeView) {
        super(0);
        this.view = momentDisposeView;
    }

    @Override
    public Object invoke() {
        this.refreshPublicSign();
        return Unit.INSTANCE;
    }

    public final void refreshPublicSign() {
        MomentDisposeView.getPresenter(this.view).fetchPublicSign(true);
    }
}
