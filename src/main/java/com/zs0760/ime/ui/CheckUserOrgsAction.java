/*
 * A no-argument callback bound to one LoginActivity. Each invoke runs its checkUserOrgs through
 * the static access bridge.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Callback for AlicomFusionHelper that reloads organisations through the static bridge to the
 * private checkUserOrgs.
 */
final class CheckUserOrgsAction extends FunctionReferenceImpl implements Function0 {
    CheckUserOrgsAction(Object receiver) {
        // The name and signature only describe the referenced method; the call itself goes through
        // invokeTarget.
        super(0, receiver, LoginActivity.class, "checkUserOrgs", "checkUserOrgs()V", 0);
    }

    @Override
    public Object invoke() {
        invokeTarget();
        return Unit.INSTANCE;
    }

    public final void invokeTarget() {
        LoginActivity.access$checkUserOrgs((LoginActivity) this.receiver);
    }
}
