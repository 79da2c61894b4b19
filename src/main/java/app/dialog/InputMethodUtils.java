/*
 * Answers two separate questions about the keyboard's setup and opens the system screen for each.
 * isOwnImeEnabled reads InputMethodManager's enabled list, and openImeSettings leads the user to
 * enable the keyboard there. isOwnImeDefault reads the secure default-input-method setting, and
 * showInputMethodPicker lets the user choose. Both checks match by package name only, so any input
 * method the app ships counts.
 */
package app.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Whether this app's keyboard is enabled and chosen as the default, and the system screens that
 * enable and choose it.
 */
public final class InputMethodUtils {
    /** Request code of the input-method settings screen; InputSettingActivity checks it on return. */
    public static final int REQUEST_IME_SETTINGS = 100000;

    /**
     * Static helpers only, so the private constructor keeps the class from being instantiated.
     */
    private InputMethodUtils() {
    }

    /** Whether one of this app's input methods is enabled in the system settings. */
    public static boolean isOwnImeEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input-method service the answer is false rather than an exception.
        if (imm == null) return false;
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) return false;
        for (InputMethodInfo info : enabled) {
            if (context.getPackageName().equals(info.getPackageName())) return true;
        }
        return false;
    }

    /** Whether the current default input method is one of this app's. */
    public static boolean isOwnImeDefault(Context context) {
        // The setting holds a flattened component name, and null or empty means no default is set.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id == null || id.isEmpty()) return false;
        // unflattenFromString gives null for text without a slash, which also counts as not ours.
        ComponentName component = ComponentName.unflattenFromString(id);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    /** Opens the system's input-method settings, for a result under REQUEST_IME_SETTINGS. */
    public static void openImeSettings(Activity activity) {
        // Needs an Activity because only an activity can start another for a result.
        activity.startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), REQUEST_IME_SETTINGS);
    }

    /** Shows the system's picker of the enabled input methods. */
    public static void showInputMethodPicker(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service the picker is skipped silently.
        if (imm != null) imm.showInputMethodPicker();
    }
}
