/*
 * Zero-argument Kotlin function reference whose invoke finishes the PermissionRequestActivity held
 * as receiver and returns Unit; it is passed as the last callback to requestStoragePermission.
 */
package com.zs0760.ime.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class FinishOnDeny
extends FunctionReferenceImpl
implements Function0 {
    FinishOnDeny(Object p1)
    {
        super(0, p1, PermissionRequestActivity.class, "finish", "finish()V", 0);
    }

    @Override
    public Object invoke() {
        invokeFinish();
        return Unit.INSTANCE;
    }

    public final void invokeFinish() {
        ((PermissionRequestActivity) this.receiver).finish();
    }
}
