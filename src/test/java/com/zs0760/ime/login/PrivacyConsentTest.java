/*
 * Checks the launch decision that the stored privacy choice drives. On a fresh install (0) the
 * consent dialog appears; agreeing stores 1 and lets the login get ready, while refusing stores 2
 * and shows a privacy link that reopens the dialog. A later launch with 1 stored shows no dialog,
 * starts no other screen and stays open.
 */
package com.zs0760.ime.login;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zs0760.ime.R;
import com.zs0760.ime.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 3 and the launch decision: privacy_selected 0 asks, 1 goes on to the login, 2 shows the privacy link. */
public class PrivacyConsentTest extends LoginTestBase {
    /** Taps a button of the consent dialog (a dialog reports its closing through the main looper). */
    private static void answer(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless a dialog is showing and its message names both agreements, so a stale or
        // unrelated dialog is never tapped.
        assertTrue(d != null && d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.tvMsg)).getText().toString().contains("《隐私协议》及《服务协议》"));
        d.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freshInstallAsksForConsentAndAgreeingStartsTheLogin() {
        keyboard(true, true);
        LoginActivity a = launch();
        TextView login = a.findViewById(R.id.tvLogin);
        answer(R.id.btnOk);
        assertEquals(1, privacy());
        waitUntil("number-auth SDK ready, login enabled", login::isEnabled);
        // Consent given at launch leaves the link INVISIBLE, still taking its space; consent given
        // later through the link sets it to GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvPrivacy).getVisibility());
    }

    @Test
    public void refusedConsentShowsThePrivacyLinkWhichAsksAgainAndStoredConsentAsksNoMore() {
        keyboard(true, true);
        LoginActivity refused = launch();
        View link = refused.findViewById(R.id.tvPrivacy);
        answer(R.id.btnCancel);
        assertEquals(2, privacy());
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        answer(R.id.btnOk);
        assertEquals(1, privacy());
        assertEquals(View.GONE, link.getVisibility());

        // Clearing the recorded dialogs makes the null check below prove that the second launch
        // opened no dialog at all.
        ShadowDialog.reset();
        LoginActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tvPrivacy).getVisibility());
        waitUntil("login enabled", again.findViewById(R.id.tvLogin)::isEnabled);
        assertFalse(again.isFinishing());
    }
}
