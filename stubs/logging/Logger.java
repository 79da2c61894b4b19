// Stand-in for the internal logger of the analytics SDK's common module (not served by any registry),
// called by app/startup/StartupReporter. Writes to the Android log.
package logging;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
