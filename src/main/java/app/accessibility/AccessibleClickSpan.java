/*
 * Links a clickable text span to an accessibility node. A click runs the stored action on that
 * node and passes the span's id, so the handler can tell which span fired.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * 无障碍可点击Span
 * 点击时携带span id触发无障碍操作
 */
public final class AccessibleClickSpan extends ClickableSpan {
    
    private final int spanId;
    private final AccessibilityNodeInfoCompat actionHandler;
    private final int actionCode;

    public AccessibleClickSpan(int spanId, AccessibilityNodeInfoCompat actionHandler, int actionCode) {
        this.spanId = spanId;
        this.actionHandler = actionHandler;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View widget) {
        Bundle extras = new Bundle();
        // The id travels under a fixed extras key, and the handler for actionCode reads it back
        // from there. The key string must therefore match on both sides.
        extras.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        actionHandler.performAction(actionCode, extras);
    }
}
