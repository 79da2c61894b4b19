/*
 * Zero-argument Kotlin function reference bound to an InputSettingActivity: invoke calls its
 * package-private onInputChanged and returns Unit. registerReceiver hands it to the
 * ImeChangeReceiver so the receiver can trigger that refresh.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class InputChangedFunction
        extends FunctionReferenceImpl
        implements Function0 {
    InputChangedFunction(Object p1) {
        super(0, p1, InputSettingActivity.class, "onInputChanged", "onInputChanged()V", 0);
    }

    @Override
    public Object invoke() {
        invokeOnInputChanged();

        return Unit.INSTANCE;
    }

    public final void invokeOnInputChanged() {
        ((InputSettingActivity) this.receiver)

                .onInputChanged();
    }
}
