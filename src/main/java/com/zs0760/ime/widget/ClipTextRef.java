/*
 * A one-argument callback bound to one MomentDisposeView. Each invoke passes the CharSequence on
 * to MomentDisposeView's static showClipText with that view, then returns Unit.
 */
package com.zs0760.ime.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ClipTextRef extends FunctionReferenceImpl implements Function1 {
    ClipTextRef(Object view) {
        super(1, view, MomentDisposeView.class, "showClipText", "showClipText(Ljava/lang/CharSequence;)V", 0);
    }

    @Override
    public Object invoke(Object content) {
        // An argument that is not a CharSequence throws ClassCastException.
        this.showClipText((CharSequence) content);
        return Unit.INSTANCE;
    }

    public final void showClipText(CharSequence content) {
        MomentDisposeView.showClipText((MomentDisposeView) receiver, content);
    }
}
