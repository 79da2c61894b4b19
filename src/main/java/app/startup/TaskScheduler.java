/*
 * Holds back the statistics ready state on the first launch while startup tasks are active, and
 * tells registered InitListeners when it is released. increment and decrement count active tasks;
 * start reads a done flag in SharedPreferences and, on a first run with tasks active, clears ready
 * and starts a one-thread timer. The ticker then sets ready and notifies listeners once tasks
 * reach zero or after about one second, whichever comes first, and shuts the timer down. register
 * calls a listener at once when ready is already set.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import codec.StringCodec;

import sdk.InitListener;

import stat.StatState;

public class TaskScheduler {

    /**
     * volatile so the timer thread sees counts changed by increment and decrement under the class
     * lock.
     */
    private static volatile int activeCount = 0;
    /**
     * Keeps dispatchStop to one run even if the ticker fires again before shutdown takes effect.
     */
    private static boolean stopped = false;
    private static int tickCount = 0;
    private static Context appContext;
    private static volatile ScheduledExecutorService executor;
    /**
     * Serves both as the preferences file name and as the boolean key inside it.
     */
    private static String prefKey = StringCodec.getInstance().decode("dtfn");
    private static CopyOnWriteArrayList<InitListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 每100ms检查一次：没有活动任务或已检查10次后，通知监听者并关闭定时器
     */
    private static Runnable ticker = new Runnable() {
        @Override
        public void run() {
            try {
                // Example: with tasks still active at every tick, tickCount reaches 10 on the
                // eleventh run, about 1000 ms after start, and the release happens anyway.
                if (activeCount == 0 || tickCount >= 10) {
                    if (!stopped) {
                        stopped = true;
                        dispatchStop(appContext);
                    }
                    if (executor != null) {
                        // Shutting down from inside the task stops later periodic runs; setting
                        // executor to null lets a later start create a new timer.
                        executor.shutdown();
                        executor = null;
                    }
                }
                tickCount++;
            } catch (Exception e) {

            }
        }
    };

    private static synchronized void dispatchStop(Context context) {
        try {
            // Ready is set before the loop; register holds the same class lock, so a listener is
            // called either here or there, not both.
            StatState.setReady(true);
            if (listeners != null && listeners.size() > 0) {
                for (InitListener listener : listeners) {
                    listener.onInitFinished();
                }
            }
        } catch (Exception e) {
        }
    }

    private static void saveDoneFlag(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(prefKey, true);
                // commit writes synchronously, so the flag is stored before start goes on.
                editor.commit();
            }
        } catch (Throwable e) {
        }
    }

    private static boolean readDoneFlag(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(prefKey, false);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;
        try {
            // 首次启动且有活动任务时，延后就绪状态，由定时器决定何时通知
            if (activeCount >= 1 && !readDoneFlag(context)) {
                StatState.setReady(false);
                saveDoneFlag(context);
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(1);
                    // Initial delay 0, so the first check runs at once; if activeCount has already
                    // dropped to 0 the release happens on that tick.
                    executor.scheduleAtFixedRate(ticker, 0, 100, TimeUnit.MILLISECONDS);
                }
            } else {
                // This path only sets ready and notifies no listener; listeners registered
                // afterwards are called by register.
                StatState.setReady(true);
            }
        } catch (Exception e) {
        }
    }

    public static synchronized void increment() {
        try {
            activeCount++;
        } catch (Exception e) {
        }
    }

    public static synchronized void register(InitListener listener) {
        try {
            if (listeners != null) {
                listeners.add(listener);
            }
            // When already ready, only the new listener is called: the others were told before.
            if (StatState.isReady()) {
                listener.onInitFinished();
            }
        } catch (Exception e) {
        }
    }

    public static synchronized void decrement() {
        try {
            activeCount--;
        } catch (Exception e) {

        }
    }

    public static synchronized void unregister(InitListener listener) {
        try {
            if (listeners != null) {
                listeners.remove(listener);
            }
        } catch (Exception e) {

        }
    }
}
