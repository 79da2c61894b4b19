package com.zs0760.ime.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class PastContentRef extends FunctionReferenceImpl implements Function1 {
    PastContentRef(Object view) {
        super(1, view, MomentDisposeView.class, "pastContent", "pastContent(Ljava/lang/CharSequence;)V", 0);
    }

    @Override
    public Object invoke(Object content) {
        this.pastContent((CharSequence) content);
        return Unit.INSTANCE;
    }

    public final void pastContent(CharSequence content) {
        MomentDisposeView.onPasteContent((MomentDisposeView) receiver, content);
    }
}
