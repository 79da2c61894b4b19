/*
 * Follows the keyboard setup path from LoginActivity through InputSettingActivity. It checks the
 * request codes, the enable and choose steps that react to system state, and the return to login.
 * It changes the keyboard state between steps and drives the activity lifecycle by hand, because
 * the screen rereads that state on resume and on the input-method-changed broadcast.
 */
package com.zs0760.ime.login;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zs0760.ime.R;
import com.zs0760.ime.ui.InputSettingActivity;
import com.zs0760.ime.ui.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a keyboard that is not the default sends the user through InputSettingActivity and back. */
public class KeyboardSetupTest extends LoginTestBase {
    @Test
    public void keyboardNotDefaultRunsTheSetupScreenWhichRecordsEachStepAndReturns() {
        // The keyboard is neither enabled nor default, so launching login must start the setup
        // screen for result with request code 101.
        keyboard(false, false);
        LoginActivity login = launch();
        IntentForResult setup = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(InputSettingActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(101, setup.requestCode);

        ActivityController<InputSettingActivity> c = Robolectric.buildActivity(InputSettingActivity.class, setup.intent).setup();
        InputSettingActivity screen = c.get();
        View enable = screen.findViewById(R.id.btnEnableInput), choose = screen.findViewById(R.id.btnChooseInput);
        // The choose button stays disabled until the enable step is done.
        assertFalse(choose.isEnabled());
        enable.performClick();
        IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        assertEquals(100000, settings.requestCode);

        // back from the system settings with the keyboard enabled: the choose button is pressed for the user
        c.pause().stop();
        keyboard(true, false);
        // The settings result is RESULT_CANCELED, so the enable step is detected from the state on
        // resume, not from the result.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        c.restart().resume();
        assertTrue(enable.isSelected());
        // The automatic choose step runs after a delay, and 300 ms brings it to the point where
        // the select-input toast shows.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(screen.getString(R.string.str_select_input), ShadowToast.getTextOfLatestToast());

        // the user picks this keyboard: the system's broadcast finishes the screen
        keyboard(true, true);
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        // The broadcast is handled on the main looper, so it is idled before the choose button is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(choose.isSelected());
        // The screen finishes only after a further delay, which the 800 ms idle covers.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        for (String step : new String[] {"1", "2", "3", "4", "5", "7"}) {
            // Steps are recorded in the background, so each listed one is polled for until steps()
            // counts it.
            waitUntil("step " + step + " recorded", () -> steps(step) > 0);
        }

        // back on the login screen the launch goes on (fresh install: the privacy consent)
        shadowOf(login).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
    }
}
