/*
 * Joins the text on both sides of the cursor into one string, read through the service's current
 * input connection.
 */
package app.editor;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/**
 * Text of the editor around the cursor.
 */
public final class EditorTextHelper {
    private EditorTextHelper() {
    }

    /**
     * @return up to {@code before} characters before the cursor followed by up to {@code after}
     * characters after it; empty without an editor
     */
    public static CharSequence getText(InputMethodService ime, int before, int after) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (ic == null) return "";
        StringBuilder sb = new StringBuilder();
        // A zero or negative count skips that side, so getText(ime, 0, 0) returns an empty string
        // without querying the editor. Flags of 0 ask for the text without styles.
        if (before > 0) {
            CharSequence b = ic.getTextBeforeCursor(before, 0);
            if (b != null) sb.append(b);
        }
        if (after > 0) {
            CharSequence a = ic.getTextAfterCursor(after, 0);
            if (a != null) sb.append(a);
        }
        return sb.toString();
    }
}
