package app.panel;

import android.content.Context;

import com.zs0760.ime.IMEService;

import i7.l_2;

import java.util.Map;

public final class ContentViewFactory {
    public static final ContentViewFactory INSTANCE = new ContentViewFactory();

    private ContentViewFactory() {
    }

    public static final PanelView create(int type, Context context, IMEService imeService, Map<String, String> data) {
        l_2.f(context, "context");
        l_2.f(imeService, "imeService");
        l_2.f(data, "data");
        // Type 2 builds HelpPanelView with data; every other type, including 1, builds
        // HomePanelView and ignores data. By the mask rule of the constructors here, 28 = 4 + 8 +
        // 16 defaults the third to fifth arguments.
        return type != 1 ? type != 2 ? new HomePanelView(context, imeService, null, 0, 0, 28, null) : new HelpPanelView(context, data, null, 0, 0, 28, null) : new HomePanelView(context, imeService, null, 0, 0, 28, null);
    }
}
