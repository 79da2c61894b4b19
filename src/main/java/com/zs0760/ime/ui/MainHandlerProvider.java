/*
 * Initializer for InputSettingActivity's lazy main handler: each invoke builds a new Handler on
 * the main looper, and the Lazy keeps the first one, so a single handler is shared.
 */
package com.zs0760.ime.ui;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainHandlerProvider
        extends Lambda<Handler>
        implements Function0<Handler> {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    MainHandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
