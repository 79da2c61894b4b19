/*
 * Runs the phone login end to end. tapLogin marks the keyboard as enabled and default and stores
 * consent 1 so the launch goes straight to the login, waits for the login button to become
 * enabled, then clicks it. The tests then check the user centre and its labels, the auth-refresh
 * broadcast, that the result is read back from storage once every cache is cleared, logging out
 * and in again on the same screen, and a failed verification that leaves the user logged out.
 */
package com.zs0760.ime.login;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: the one-tap phone login through the number-auth SDK's stand-in, against the server stand-in. */
public class PhoneLoginTest extends LoginTestBase {
    private static String text(LoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent refreshBroadcast() {
        // Returns the first broadcast the app sent with action "AuthRefreshReceiver", or null when
        // none was sent; the failure test relies on that null.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "AuthRefreshReceiver".equals(i.getAction())).findFirst().orElse(null);
    }

    private LoginActivity tapLogin() {
        keyboard(true, true);
        privacy(1);
        LoginActivity a = launch();
        TextView login = a.findViewById(R.id.tvLogin);
        // The click only comes after the button is enabled, which these tests take as the SDK's
        // token auth having succeeded.
        waitUntil("SDK token auth succeeded", login::isEnabled);
        login.performClick();
        return a;
    }

    @Test
    public void phoneLoginShowsTheServersUserInTheUserCentre() {
        LoginActivity a = tapLogin();
        waitUntil("user centre shown", () -> a.findViewById(R.id.rlUserCenter).getVisibility() == View.VISIBLE);
        waitUntil("org labels filled", () -> text(a, R.id.tvIndustry).contains("演示门店"));
        assertEquals(View.GONE, a.findViewById(R.id.llLogin).getVisibility());
        assertEquals("演示用户", text(a, R.id.tvUserName));
        assertEquals("13800138000", text(a, R.id.tvPhone));
        assertEquals("V1.0.0", text(a, R.id.tvVersion));
        assertNotNull(((ImageView) a.findViewById(R.id.image_header)).getDrawable());
        // Exactly one record of step "8" is expected per login: neither missing nor recorded
        // twice.
        assertEquals(1, steps("8"));
        // the new AuthResult is handed on through the auth-refresh broadcast too
        AuthResult sent = refreshBroadcast().getParcelableExtra("authResult");
        // The broadcast result must carry the same access token the app now holds.
        assertEquals(app.getAccessToken(), sent.getAcess_token());
        // it survives a restart: a new store reads it back from its file
        ReflectionHelpers.setStaticField(MMKV.class, "defaultInstance", null);
        ReflectionHelpers.setField(app, "authResult", null);
        assertEquals("13800138000", app.getAuthResult().getUser().getPhone_number());
    }

    @Test
    public void logOutAndLogInAgainOnTheSameScreen() throws InterruptedException {
        LoginActivity a = tapLogin();
        waitUntil("user centre shown", () -> a.findViewById(R.id.rlUserCenter).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rlLogout).performClick();
        // Confirms the logout dialog; the login button then has to become enabled again before the
        // second tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        TextView login = a.findViewById(R.id.tvLogin);
        waitUntil("SDK token auth succeeded again", login::isEnabled);
        Thread.sleep(500); // a tap within 500 ms of the first one is dropped
        login.performClick();
        waitUntil("user centre shown again", () -> a.findViewById(R.id.rlUserCenter).getVisibility() == View.VISIBLE);
        assertEquals("13800138000", app.getAuthResult().getUser().getPhone_number());
    }

    @Test
    public void failedVerificationEndsTheSceneAndKeepsTheUserLoggedOut() {
        server.setDevicePhone(null); // the sign-in service recognises no number on this device
        LoginActivity a = tapLogin();
        // The wait is on the helper's "onTemplateFinish" log line rather than on a view, because a
        // failed verification changes no view.
        waitUntil("the SDK's scene answered", () -> ShadowLog.getLogsForTag("AlicomFusionHelper").stream()
                .anyMatch(l -> l.msg.contains("onTemplateFinish")));
        // A failed verification stores no result, sends no broadcast, keeps the login area shown
        // and enabled, and leaves the activity open.
        assertNull(app.getAuthResult());
        assertNull(refreshBroadcast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlUserCenter).getVisibility());
        assertTrue(a.findViewById(R.id.tvLogin).isEnabled());
        assertFalse(a.isFinishing());
    }
}
