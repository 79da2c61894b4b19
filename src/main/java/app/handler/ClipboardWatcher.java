/*
 * Wraps the ClipboardManager taken from the context at construction, and acts as the manager's
 * change callback itself. addListener and removeListener register and unregister this same object.
 * Every change, and every explicit notifyContentChanged, goes through getClipText, so the listener
 * always gets a non-null CharSequence.
 */
package app.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Reads, clears and watches the system clipboard. With a listener, addListener() reports every
 * change of the primary clip (its text, "" when empty) until removeListener().
 */
public final class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Kept for coerceToText, which needs a context to turn URI or intent items into text.
     */
    private final Context context;
    /**
     * Can be null when the service is missing. Every method checks it and then does nothing or
     * returns "".
     */
    private final ClipboardManager clipboardManager;
    /**
     * Null in the one-argument form: changes are still received but passed to no one.
     */
    private final Function1<? super CharSequence, Unit> listener;

    public ClipboardWatcher(Context context) {
        this(context, null);
    }

    public ClipboardWatcher(Context context, Function1<? super CharSequence, Unit> listener) {
        this.context = context;
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.listener = listener;
    }

    /**
     * Default-argument form: mask bit 2 leaves the listener out.
     */
    public ClipboardWatcher(Context context, Function1<? super CharSequence, Unit> listener, int mask,
                            DefaultConstructorMarker marker) {
        // For example, mask 2 drops the listener that was passed, while mask 0 keeps it.
        this(context, (mask & 2) != 0 ? null : listener);
    }

    /**
     * The text of the primary clip's first item, "" when the clipboard holds none.
     */
    public final CharSequence getClipText() {
        // hasPrimaryClip is checked first, so an empty clipboard returns "" without fetching the
        // clip.
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read, so text in further items is ignored.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text != null ? text : "";
    }

    /**
     * Empties the clipboard; a registered listener then reports "".
     */
    public final void clearClip() {
        if (clipboardManager == null) {
            return;
        }
        // clearPrimaryClip needs API 28. Older versions overwrite the clip with empty plain text,
        // which getClipText also reads as "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip();
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * From here until removeListener, the manager keeps a reference to this object and so to its
     * context.
     */
    public final void addListener() {
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    public final void removeListener() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
        }
    }

    /**
     * Hands the current clipboard text to the listener, e.g. right after addListener so the
     * listener starts with what is already there.
     */
    public final void notifyContentChanged() {
        if (listener != null) {
            listener.invoke(getClipText());
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        // The system callback carries no data, so the clipboard is read again here.
        notifyContentChanged();
    }
}
