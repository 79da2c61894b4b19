/*
 * Sends startup statistics events through StatReporter, limited to the app's main process, whose
 * process name equals the package name. reportIfMainProcess checks and reports at once on the
 * calling thread; reportInBackground makes the same check on a new thread and sends a delayed
 * event only when the internal channel is enabled. Every failure is swallowed, so reporting never
 * breaks the caller.
 */
package app.startup;

import android.content.Context;
import android.text.TextUtils;

import logging.Logger;

import report.ReportParams;

import stat.ProcessUtil;
import stat.StatConfig;
import stat.StatReporter;
import stat.StatState;

public class StartupReporter {

    /**
     * Read and set only inside the synchronized reportInBackground, so two concurrent calls cannot
     * both start a thread.
     */
    private static boolean started = false;

    public static void reportIfMainProcess(Context ctx) {
        try {
            String current = ProcessUtil.getProcessName(ctx);
            String pkgName = ctx.getPackageName();
            if (TextUtils.isEmpty(current) || TextUtils.isEmpty(pkgName)) {
                return;
            }
            // Another process of the app, such as one named with a ":" suffix, has a different
            // name, so nothing is reported from it.
            if (!current.equals(pkgName)) {
                return;
            }
            StatReporter.report(ctx, 32801, ReportParams.from(ctx).build(), null);
        } catch (Throwable e) {

        }
    }

    /**
     * 开启一个子线程来执行上传任务，只在主进程中执行一次
     */
    public static synchronized void reportInBackground(final Context appContext) {

        try {
            if (appContext == null)
                return;

            if (!started) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String current = ProcessUtil.getProcessName(appContext);

                            String pkgName = appContext.getPackageName();
                            if (TextUtils.isEmpty(current) || TextUtils.isEmpty(pkgName)) {
                                return;
                            }
                            if (!current.equals(pkgName)) {
                                return;
                            }

                            if (StatState.isChannelEnabled(appContext, StatConfig.Channel.U_INTERNAL)) {
                                // The event goes to StatReporter with a 5000 ms delay.
                                StatReporter.reportDelayed(appContext, 32777, ReportParams.from(appContext).build(), null, 5000L);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }).start();

                // Set only after Thread.start returns, so a failure before that point lets a later
                // call try again.
                started = true;

            }

        } catch (Throwable e) {
            Logger.log("internal", "e is " + e.getMessage());
        }
    }

}
