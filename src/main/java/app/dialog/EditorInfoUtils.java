/*
 * Tells whether the current input field has flagged itself as a chat editor by reading the
 * IS_CHAT_EDITOR boolean from the EditorInfo extras bundle.
 */
package app.dialog;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import kotlin.jvm.internal.Intrinsics;

public final class EditorInfoUtils {
    public static final EditorInfoUtils instance = new EditorInfoUtils();

    private EditorInfoUtils() {
    }

    public final boolean isChatEditor(EditorInfo editorInfo) {
        Intrinsics.checkNotNullParameter(editorInfo, "editorInfo");
        Bundle bundle = editorInfo.extras;
        // A field with no extras bundle, or a bundle without that key, counts as a non-chat
        // editor.
        if (bundle != null) {
            return bundle.getBoolean("IS_CHAT_EDITOR", false);
        }
        return false;
    }
}
