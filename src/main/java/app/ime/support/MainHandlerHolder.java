package app.ime.support;

import android.os.Handler;
import android.os.Looper;

// Supplies a handler bound to the main looper
final class MainHandlerHolder extends i7.m_2<Handler> implements h7.a_2<Handler> {
    public static final MainHandlerHolder instance = new MainHandlerHolder();

    MainHandlerHolder() {
        super(0);
    }

    @Override
    public final Handler b() {
        return new Handler(Looper.getMainLooper());
    }
}
