// Stand-in for the ready state of the analytics SDK's common module (not served by any registry), used
// by app/startup/TaskScheduler and StartupReporter. A channel may send once the SDK is ready.
package stat;

import android.content.Context;

public final class StatState {

    private static volatile boolean ready = false;

    private StatState() {
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isChannelEnabled(Context context, StatConfig.Channel channel) {
        return context != null && channel != null && ready;
    }
}
