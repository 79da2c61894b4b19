/*
 * A supplier bound to one LoginActivity that reads its installParam through the static access
 * bridge.
 */
package com.zs0760.ime.ui;

import com.zs0760.ime.helper.model.InstallParam;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Returns installParam at the moment of the call, so it may be null before startInstallCheck has
 * run.
 */
final class InstallParamSupplier extends FunctionReferenceImpl implements Function0 {
    InstallParamSupplier(Object receiver) {
        // The receiver must be a LoginActivity, or the cast in invoke throws ClassCastException.
        super(0, receiver, LoginActivity.class, "getInstallParam", "getInstallParam()Lcom/zs0760/ime/helper/model/InstallParam;", 0);
    }

    @Override
    public final InstallParam invoke() {
        return LoginActivity.access$getInstallParam((LoginActivity) this.receiver);
    }
}
