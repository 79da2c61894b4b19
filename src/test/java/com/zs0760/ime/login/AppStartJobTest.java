/*
 * Tests what App startup and the session broadcasts do, using the app, launch and state helpers of
 * LoginTestBase. One test checks that the startup registration happened, that an auth refresh
 * broadcast updates memory and store, and that an expired token clears the session and restarts
 * login. The other checks how TaskScheduler notifies listeners once startup is ready.
 */
package com.zs0760.ime.login;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.ui.LoginActivity;

import app.broadcast.AuthRefreshReceiver;
import app.dialog.KeyValueStore;
import app.startup.TaskScheduler;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import sdk.InitListener;

import wechat.WeChat;

/** Job 1: App.onCreate runs whole, and the session broadcasts reach App. */
public class AppStartJobTest extends LoginTestBase {
    @Test
    public void appStartRegistersWeChatStoreAndSessionReceivers() throws Exception {
        // The app id registered during startup must be the one the app is built with.
        assertEquals("wx_placeholder_app_id", WeChat.Companion.getLazyInstance().getAppId());

        // auth refresh: the broadcast's AuthResult becomes the app's (memory and store)
        AuthResult auth = serverLogin();
        AuthRefreshReceiver.Companion.sendAuthResult(app, auth);
        // The receiver runs on the main looper, so it is idled before the token is read from
        // memory and from the store.
        ShadowLooper.idleMainLooper();
        assertEquals(auth.getAcess_token(), app.getAccessToken());
        assertEquals(auth.getAcess_token(), KeyValueStore.instance.getParcelable("auth_result", AuthResult.class).getAcess_token());

        // expiry: a server answer with INVALID_TOKEN_CODE closes every open screen and opens the login screen anew
        auth.setAcess_token("at-expired");
        // The expired token is set directly on the app, and keyboard and privacy state are set
        // before launch.
        app.setAuthResult(auth);
        keyboard(true, true);
        privacy(1);
        LoginActivity open = launch();
        // The expiry is handled in the background, so the test waits for the open login screen to
        // finish.
        waitUntil("open screens finished", open::isFinishing);
        assertNull(app.getAuthResult());
        assertNull(KeyValueStore.instance.getParcelable("auth_result", AuthResult.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The new login screen must come with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aListenerRegisteredOnceStartupIsReadyIsToldOnceAndTheEarlierOnesNotAgain() {
        TaskScheduler.start(app); // no counted task: ready at once
        int[] told = new int[2];
        InitListener first = () -> told[0]++, second = () -> told[1]++;
        // Each register on a ready scheduler calls the listener at once. Registering second must
        // not call first again, so both counts end at exactly 1.
        TaskScheduler.register(first);
        TaskScheduler.register(second);
        TaskScheduler.unregister(first);
        TaskScheduler.unregister(second);
        assertArrayEquals(new int[]{1, 1}, told);
    }
}
