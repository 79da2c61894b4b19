/*
 * An action bound to one LoginActivity. invoke runs its logout through the static access bridge
 * and returns Unit.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Confirm action for logout. It reaches the private logout through the static bridge.
 */
final class LogoutConfirmAction extends FunctionReferenceImpl implements Function0 {
    LogoutConfirmAction(Object receiver) {
        super(0, receiver, LoginActivity.class, "logout", "logout()V", 0);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        return Unit.INSTANCE;
    }

    public final void invokeTarget() {
        // The receiver must be a LoginActivity, or this cast throws ClassCastException.
        LoginActivity.access$logout((LoginActivity) this.receiver);
    }
}
