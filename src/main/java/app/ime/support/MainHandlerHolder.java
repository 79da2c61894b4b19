/*
 * Builds a new main-looper Handler on each call. UpdateChecker wraps it in a lazy value, so each
 * checker creates only one.
 */
package app.ime.support;

import android.os.Handler;
import android.os.Looper;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

// Supplies a handler bound to the main looper
final class MainHandlerHolder extends Lambda<Handler> implements Function0<Handler> {
    public static final MainHandlerHolder instance = new MainHandlerHolder();

    MainHandlerHolder() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        return new Handler(Looper.getMainLooper());
    }
}
