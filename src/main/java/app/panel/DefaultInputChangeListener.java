/*
 * Supplies the input-change callback that SearchBarView falls back to when none is given. invoke
 * casts its one argument to TextInputHelper, which is null when the search field loses focus, and
 * returns Unit.
 */
package app.panel;

import app.ime.support.TextInputHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 输入变更监听器：空实现。
 */
final class DefaultInputChangeListener extends Lambda implements Function1 {
    public static final DefaultInputChangeListener INSTANCE = new DefaultInputChangeListener();

    DefaultInputChangeListener() {
        super(1);
    }

    public final void onInputChange(TextInputHelper textInputHelper) {
    }

    @Override
    public Object invoke(Object o) {
        // An argument of any other type makes this cast throw ClassCastException.
        onInputChange((TextInputHelper) o);
        return Unit.INSTANCE;
    }
}
