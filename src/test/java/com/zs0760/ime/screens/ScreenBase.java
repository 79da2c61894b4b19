/*
 * Shared setup for the screen tests. Each test gets a new stub server, an ImeService client, and
 * the App holding the phone-login result, and the server is stopped afterwards. The helpers
 * advance the main looper's virtual clock, dispatch single touch events, tap with a gap before and
 * after, read dialog text, and put a recording proxy in place of WeChat's IWXAPI.
 */
package com.zs0760.ime.screens;

import app.api.ApiCalls;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import app.api.ImeService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zs0760.ime.App;
import com.zs0760.ime.api.model.*;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import kotlin.coroutines.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import wechat.WeChat;

/** What the screen tests share: the server stand-in with the demo user logged in, waiting, and WeChat's outbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
    protected StubServer server;
    protected ImeService api;

    static <T> T call(ApiCalls.Suspend<T> f) throws InterruptedException {
        return ApiCalls.call(f);
    }

    /** A fresh stand-in, the app pointed at it, the demo user logged in (phone-token login) and stored as LoginActivity does. */
    @Before
    public void login() throws Exception {
        server = ApiCalls.startServer();
        api = new ImeService();
        App.Companion.getInstance().setAuthResult(ApiCalls.phoneLogin(api, ""));
    }

    @After
    public void stop() {
        server.stop();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, so delayed posts
        // fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger on v at (x, y). */
    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // MotionEvents come from a pool.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap a while after the last one. */
    static void tap(View v) {
        // A full second of looper time before the click keeps taps from landing close enough
        // together to count as one.
        idle(1000);
        v.performClick();
        idle(10);
    }

    /** The requests the app hands to WeChat's SDK from now on (WeChat itself is not on this device). */
    static List<BaseReq> weChatOutbox() throws Exception {
        List<BaseReq> sent = new ArrayList<>();
        Field api = WeChat.class.getDeclaredField("api");
        api.setAccessible(true);
        // Sets the private api field on the lazily created WeChat instance. The proxy records
        // sendReq and returns true for boolean methods, 0 for int methods and null for everything
        // else.
        api.set(WeChat.Companion.getLazyInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        }));
        // The returned list keeps filling as the app sends requests after this call.
        return sent;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
