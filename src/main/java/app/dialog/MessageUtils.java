/*
 * Shows short messages either as a Material Snackbar anchored to a View or as a Toast tied to a
 * Context. The $default variants set the duration to 0 when bit 2 (value 4) of the mask is set,
 * then forward to the plain methods.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class MessageUtils {
    public static final MessageUtils instance = new MessageUtils();

    private MessageUtils() {
    }

    public static void showSnackbar$default(View view, String str, int duration, int mask, Object marker) {
        if ((mask & 4) != 0) {
            // For a Snackbar, 0 equals Snackbar.LENGTH_LONG.
            duration = 0;
        }
        showSnackbar(view, str, duration);
    }

    public static void showToast$default(Context context, String str, int duration, int mask, Object marker) {
        if ((mask & 4) != 0) {
            // For a Toast, 0 equals Toast.LENGTH_SHORT, so the two defaults give messages of
            // different lengths.
            duration = 0;
        }
        showToast(context, str, duration);
    }

    public static final void showSnackbar(View view, String str, int duration) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(str, "msg");
        Snackbar.make(view, str, duration).show();
    }

    public static final void showToast(Context context, String str, int duration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "toast");
        Toast.makeText(context, str, duration).show();
    }
}
