/*
 * An action bound to one LoginActivityViewModel. invoke calls the view model's public logoff
 * directly and returns Unit.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import viewmodel.LoginActivityViewModel;

/**
 * Confirm action for log-off. It calls logoff on the view model captured when the dialog was
 * built.
 */
final class LogoffConfirmAction extends FunctionReferenceImpl implements Function0 {
    LogoffConfirmAction(Object receiver) {
        // The owner here is the view model class, so the receiver must be that view model and not
        // the activity.
        super(0, receiver, LoginActivityViewModel.class, "logoff", "logoff()V", 0);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        return Unit.INSTANCE;
    }

    public final void invokeTarget() {
        ((LoginActivityViewModel) this.receiver).logoff();
    }
}
