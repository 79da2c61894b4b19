/*
 * Supplies the back callback that SearchBarView falls back to when no onBack is given. invoke runs
 * onBack and returns Unit.
 */
package app.panel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 返回监听器：空实现。
 */
final class DefaultBackListener extends Lambda implements Function0 {
    public static final DefaultBackListener INSTANCE = new DefaultBackListener();

    DefaultBackListener() {
        super(0);
    }

    public final void onBack() {
    }

    @Override
    public Object invoke() {
        onBack();
        return Unit.INSTANCE;
    }
}
