/*
 * Gives each login test a freshly started server and the app instance, plus the helpers the tests
 * share: setting the system's keyboard state, reading and writing the stored privacy choice,
 * launching the login screen the way the launcher does, logging in directly through the API, and
 * counting step records in the server's log. startServer runs before every test and stopServer
 * after it, so no server state carries from one test into the next.
 */
package com.zs0760.ime.login;

import app.api.ApiCalls;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zs0760.ime.App;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.ui.LoginActivity;

import java.util.List;

import app.api.ImeService;
import app.dialog.KeyValueStore;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The app against a fresh server stand-in, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    protected StubServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        server = ApiCalls.startServer();
        app = App.Companion.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The system's state of this app's keyboard: enabled in the settings, chosen as the default. */
    protected void keyboard(boolean enabled, boolean isDefault) {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With enabled false the enabled list is empty; with isDefault false the default input
        // method names another package's keyboard, so the app sees its own keyboard as not chosen.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? List.of(new InputMethodInfo(app.getPackageName(), "com.zs0760.ime.IMEService", "IME", null)) : List.of());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? app.getPackageName() + "/com.zs0760.ime.IMEService" : "com.android.inputmethod.latin/.LatinIME");
    }

    protected static void privacy(int selected) {
        // Tests write 0, 1 or 2 here before launch() so the launch decision reads the state they
        // want.
        KeyValueStore.instance.putInt("privacy_selected", selected);
    }

    protected static int privacy() {
        // Reads back 0 when nothing is stored, which is the value a fresh install sees.
        return KeyValueStore.instance.getInt("privacy_selected", 0);
    }

    protected LoginActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs the work it posted, so the returned activity has already acted on its launch
        // decision.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A login straight through the server calls (getAuthToken, then authenticate), as the phone login makes them. */
    protected static AuthResult serverLogin() throws InterruptedException {
        return ApiCalls.phoneLogin(new ImeService(), "");
    }

    /** How many times the server recorded this onboarding step. */
    protected long steps(String code) {
        synchronized (server) {
            // Holds the server's monitor while streaming its logs, and counts only entries whose
            // kind is "step" and whose code matches, so 0 means the step was never recorded and 2
            // means it was recorded twice.
            return server.logs.stream().filter(l -> "step".equals(l.get("kind")) && code.equals(l.get("code"))).count();
        }
    }
}
