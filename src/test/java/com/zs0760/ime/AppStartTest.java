/*
 * Smoke tests that the app boots under Robolectric. The application object must be App, and the
 * login activity must show its one-tap login button. Start.startKeyboard must yield an input view
 * holding the document panel, the candidate bar and a key area with at least one KeyButton.
 */
package com.zs0760.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zs0760.ime.ui.LoginActivity;
import com.zs0760.ime.widget.KeyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = login.findViewById(R.id.tvLogin);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("本机号码一键登录", button.getText().toString());
    }

    @Test
    public void keyboardStartsWithItsInputView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMEService ime = Start.startKeyboard(new EditText(activity));
        View input = ime.getContainerView();
        assertNotNull(input.findViewById(R.id.docPanel));
        assertNotNull(input.findViewById(R.id.candidates_container));
        View keys = input.findViewById(R.id.SkbContainer);
        // isShown also requires every ancestor to be visible, while the fallback checks only the
        // container's own flag.
        assertTrue(keys.isShown() || keys.getVisibility() == View.VISIBLE);
        assertTrue(keys.findViewWithTag("KEY_SPACE") != null);
        assertTrue(((android.view.ViewGroup) keys).getChildCount() > 0);
        assertTrue(findKey(keys) instanceof KeyButton);
    }

    /**
     * Depth-first search that returns the first KeyButton in child order, or null when the tree
     * has none.
     */
    private static View findKey(View v) {
        if (v instanceof KeyButton) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View k = findKey(g.getChildAt(i));
                if (k != null) return k;
            }
        }
        return null;
    }
}
