// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: its dp-to-pixel helper.
package com.alicom.fusion.auth.tools;

import android.content.Context;

public final class AppUtils {
    private AppUtils() {
    }

    /** Converts dp to pixels for the context's display. */
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
