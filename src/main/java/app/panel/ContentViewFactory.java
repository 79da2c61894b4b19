/*
 * Chooses which panel view to show for a numeric type code. The shared INSTANCE holds no state,
 * and create builds a new view on each call: the home panel gets the service, and the help panel
 * gets the data map.
 */
package app.panel;

import android.content.Context;

import com.zs0760.ime.IMEService;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ContentViewFactory {
    public static final ContentViewFactory INSTANCE = new ContentViewFactory();

    private ContentViewFactory() {
    }

    public static final PanelView create(int type, Context context, IMEService imeService, Map<String, String> data) {
        // Each argument must be non-null, even data when it goes unused. A null throws before any
        // view is built.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imeService, "imeService");
        Intrinsics.checkNotNullParameter(data, "data");
        // Type 2 builds HelpPanelView with data; every other type, including 1, builds
        // HomePanelView and ignores data.
        return type != 1 ? type != 2 ? new HomePanelView(context, imeService) : new HelpPanelView(context, data) : new HomePanelView(context, imeService);
    }
}
