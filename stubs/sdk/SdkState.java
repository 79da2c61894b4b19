// Stand-in for the enabled-state check of the analytics SDK's common module (not served by any
// registry), called by app/startup/ReflectiveInitializer. The stand-in SDK is on for any context; it
// collects and sends nothing (see stat.StatReporter).
package sdk;

import android.content.Context;

public final class SdkState {

    private SdkState() {
    }

    public static boolean isEnabled(Context context) {
        return context != null;
    }
}
