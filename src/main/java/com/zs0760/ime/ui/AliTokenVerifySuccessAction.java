/*
 * A no-argument callback bound to one LoginActivity. invoke runs that activity's
 * onAliTokenVerifySuccess through its static access bridge and returns Unit.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Success callback for AlicomFusionHelper. It goes through the static bridge because the target
 * method is private.
 */
final class AliTokenVerifySuccessAction extends FunctionReferenceImpl implements Function0 {
    AliTokenVerifySuccessAction(Object receiver) {
        super(0, receiver, LoginActivity.class, "onAliTokenVerifySuccess", "onAliTokenVerifySuccess()V", 0);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        return Unit.INSTANCE;
    }

    public final void invokeTarget() {
        // The receiver must be a LoginActivity, or this cast throws ClassCastException.
        LoginActivity.access$onAliTokenVerifySuccess((LoginActivity) this.receiver);
    }
}
