// Stand-in for the event dispatcher of the analytics SDK's common module (not served by any registry),
// called by app/startup/StartupReporter. The stand-in sends nothing anywhere: it writes each event to
// the Android log, a delayed one after its delay on a background thread.
package stat;

import android.content.Context;
import android.util.Log;

public final class StatReporter {

    private static final String TAG = "StatReporter";

    private StatReporter() {
    }

    public static void report(Context context, int event, Object params, Object extra) {
        Log.i(TAG, "event " + event + " " + params + (extra == null ? "" : " " + extra));
    }

    public static void reportDelayed(final Context context, final int event, final Object params, final Object extra, final long delayMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    return;
                }
                report(context, event, params, extra);
            }
        }, "StatReporter").start();
    }
}
