/*
 * Tells the doc panel that the page has opened, and logs each call under the tag KeypadPopHandler.
 */
package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.widget.DocPanelView;

import app.dialog.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class PanelOpenedAction extends PanelCommand {
    @Override
    public void execute(Context context, IMEService ime, String data) {
        // Each check throws for a null argument before the log line or the panel is reached.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(data, "data");
        Logger.logError("KeypadPopHandler", "handle ");
        InputView panel = this.getPanel();
        DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView)panel : null;
        if (docPanel != null) {
            docPanel.onPanelOpened();
        }
    }
}
