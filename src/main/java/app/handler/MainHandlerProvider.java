package app.handler;

import android.os.Handler;
import android.os.Looper;

import h7.a_2;
import i7.m_2;

final class MainHandlerProvider extends m_2<Handler> implements a_2<Handler> {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    MainHandlerProvider() {
        super(0);
    }

    /**
     * Each call builds a new Handler on the main looper, so its posts run on the UI thread.
     */
    @Override
    public final Handler b() {
        return new Handler(Looper.getMainLooper());
    }
}
