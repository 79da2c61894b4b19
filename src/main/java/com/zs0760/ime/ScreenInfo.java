/*
 * Stores the screen width, keyboard height and keyboard top offset in a single lazily created
 * instance, which Companion.getInstance makes on first use. onConfigChanged recalculates these
 * values only when the orientation differs from the one last recorded, and records the new
 * configuration each time. Until that happens, all three getters return 0.
 */
package com.zs0760.ime;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenInfo {
    private static ScreenInfo instance;
    public static final Companion Companion = new Companion();

    private ScreenInfo() {
    }

    public static final ScreenInfo getInstance() {
        return Companion.getInstance();
    }

    public static final ScreenInfo getInstanceOrNull() {
        return ScreenInfo.instance;
    }

    public static final void setInstance(final ScreenInfo instance) {
        ScreenInfo.instance = instance;
    }

    private final Configuration configuration = new Configuration();
    private int topOffset;
    private int screenWidth;


    private int keyboardHeight;

    public final int getTopOffset() {
        return this.topOffset;
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    public final void onConfigChanged(final Configuration newConfig, final Context context) {
        if (this.configuration.orientation != newConfig.orientation) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int screenWidth = dm.widthPixels;
            this.screenWidth = screenWidth;
            final int screenHeight = dm.heightPixels;
            this.screenHeight= screenHeight;
            // Keyboard area takes 43% of the height in portrait, 40% in landscape
            final float keyboardHeight = screenHeight * ((screenHeight > screenWidth) ? 0.43f : 0.4f);
            this.keyboardHeight = (int)(keyboardHeight - (this.topOffset = (int)(0.14f * keyboardHeight)));
        }
        // Recorded so that the next call compares against this orientation and skips the
        // recalculation when it is unchanged.
        this.configuration.updateFrom(newConfig);
    }
    private int screenHeight;

    public static final class Companion {
        private Companion() {
        }

        public final ScreenInfo getInstance() {
            if (ScreenInfo.getInstanceOrNull() == null) {
                ScreenInfo.setInstance(new ScreenInfo());
            }
            return ScreenInfo.getInstanceOrNull();
        }
    }



}
