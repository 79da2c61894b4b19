package app.handler;

import android.content.Context;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.widget.DocPanelView;

import app.dialog.Logger;

import i7.l_2;

public final class DocPanelHandler extends PanelCommand {
    @Override
    public void execute(Context context, IMEService ime, String data) {
        l_2.f(context, "context");
        l_2.f(ime, "ime");
        l_2.f(data, "data");
        Logger.logError("KeypadPopHandler", "handle ");
        InputView panel = this.getPanel();
        DocPanelView docPanel = panel instanceof DocPanelView ? (DocPanelView)panel : null;
        if (docPanel != null) {
            docPanel.onPanelOpened();
        }
    }
}
