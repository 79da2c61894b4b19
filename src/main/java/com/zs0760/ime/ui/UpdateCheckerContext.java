/*
 * A no-argument lambda that always returns the LoginActivity it was built with, so whatever builds
 * the update checker gets that activity as its Context.
 */
package com.zs0760.ime.ui;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies this activity as the context for the lazily built update checker.
 */
final class UpdateCheckerContext extends Lambda<Context> implements Function0<Context> {
    final LoginActivity activity;

    UpdateCheckerContext(LoginActivity loginActivity) {
        super(0);
        this.activity = loginActivity;
    }

    @Override
    public final Context invoke() {
        return this.activity;
    }
}
