/*
 * Compares a server VersionInfo with the installed app and drives the update. checkUpdate chooses
 * between a no-update toast and an update dialog. Confirming the dialog calls downloadUpdate,
 * which downloads the APK through HttpUtil and, on success, asks AppUtils to install it. Every
 * toast is posted to the main thread through a lazily made Handler. The context comes from
 * ctxAction each time it is needed. An IMEService context gets the keyboard's own message dialog,
 * and any other context gets an alert dialog.
 */
package app.ime.support;

import android.content.Context;
import android.os.Handler;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.VersionInfo;

import app.dialog.AppUtils;
import app.dialog.DialogHelper;
import app.dialog.HttpUtil;
import app.dialog.MessageUtils;

import kotlin.Unit;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public final class UpdateChecker {
    public static final Companion companion = new Companion(null);
    /**
     * When true, an up-to-date result produces no toast. The update dialog is shown either way.
     */
    private final boolean silent;
    /**
     * Invoked at each use rather than cached, so toasts and dialogs use whatever context it
     * returns at that moment.
     */
    private final Function0<Context> ctxAction;
    /**
     * Created from MainHandlerHolder on the first toast, then reused.
     */
    private final Lazy handlerLazy;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public UpdateChecker(boolean silent, Function0<? extends Context> ctxAction) {
        Intrinsics.checkNotNullParameter(ctxAction, "ctxAction");
        this.silent = silent;
        this.ctxAction = (Function0<Context>) ctxAction;
        this.handlerLazy = LazyKt.lazy(MainHandlerHolder.instance);
    }

    /**
     * This accessor and the two below are used by the nested callback classes.
     */
    public static final Function0 access$getCtxAction$p(UpdateChecker checker) {
        return checker.ctxAction;
    }

    public static final void access$downloadUpdate(UpdateChecker checker, VersionInfo versionInfo) {
        checker.downloadUpdate(versionInfo);
    }

    public static final void access$showToast(UpdateChecker checker, int strRes) {
        checker.showToast(strRes);
    }

    private final Handler getHandler() {
        return (Handler) this.handlerLazy.getValue();
    }

    // Shows the message on the main thread, inside the keyboard when the context is the IME service
    private final void showToast(int strRes) {
        final class ToastAction extends Lambda implements Function0 {
            ToastAction() {
                super(0);
            }

            public final void show() {
                // Read when the posted action runs on the main thread, not when showToast was
                // called.
                Context context = (Context) UpdateChecker.access$getCtxAction$p(UpdateChecker.this).invoke();
                String string = context.getString(strRes);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(strRes)");
                if (context instanceof IMEService) {
                    ((IMEService) context).showToast(string);
                    return;
                }
                // Calls ctxAction again to get the context passed to the toast.
                MessageUtils.showToast$default((Context) UpdateChecker.access$getCtxAction$p(UpdateChecker.this).invoke(), string, 0, 4, null);
            }

            @Override
            public Object invoke() {
                show();
                return Unit.INSTANCE;
            }
        }
        postToMain(new ToastAction());
    }

    private final void postToMain(Function0<Unit> action) {
        // Posting lets showToast be called from any thread, because the action always runs later
        // on the main looper.
        getHandler().post(() -> invokeAction(action));
    }

    private static final void invokeAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }

    private final void downloadApk(Function1<? super File, Unit> onSuccess, Function0<Unit> onFailure, String downUrl) {
        // Downloads into the fixed "/ime/apk" folder under the same file name each time. The
        // folder's base location is decided inside HttpUtil.
        HttpUtil.Companion.downloadFile(this.ctxAction.invoke(), downUrl, "/ime/apk", "exampleKeyboard.apk", new DownloadCallback(onSuccess, onFailure));
    }

    private final void downloadUpdate(final VersionInfo versionInfo) {
        // Captured once here and reused by the success callback for the install, even if ctxAction
        // would later return another context.
        final Context context = this.ctxAction.invoke();
        // Posted before the download is started.
        showToast(R.string.str_download_background);
        final class FileCallback extends Lambda implements Function1 {
            FileCallback() {
                super(1);
            }

            public final void onInvoke(File file) {
                // A successful download first shows a toast, then hands the file to the installer
                // with the context captured above.
                UpdateChecker.access$showToast(UpdateChecker.this, R.string.str_download_success);
                AppUtils.INSTANCE.installApk(context, file);
            }

            @Override
            public Object invoke(Object o) {
                onInvoke((File) o);
                return Unit.INSTANCE;
            }
        }
        final class FailureCallback extends Lambda implements Function0 {
            FailureCallback() {
                super(0);
            }

            public final void onFailed() {
                // Failure only shows a toast. Nothing is retried.
                UpdateChecker.access$showToast(UpdateChecker.this, R.string.str_download_failed);
            }

            @Override
            public Object invoke() {
                onFailed();
                return Unit.INSTANCE;
            }
        }
        downloadApk(new FileCallback(), new FailureCallback(), versionInfo.getDownUrl());
    }

    private final void showUpdateDialog(Context context, final VersionInfo info, String title, String confirmBtn) {
        if (context instanceof IMEService) {
            final class ImeConfirmAction extends Lambda implements Function0 {
                ImeConfirmAction() {
                    super(0);
                }

                public final void onConfirm() {
                    UpdateChecker.access$downloadUpdate(UpdateChecker.this, info);
                }

                @Override
                public Object invoke() {
                    onConfirm();
                    return Unit.INSTANCE;
                }
            }
            // Keyboard-hosted dialog whose confirm action starts the download.
            app.handler.DialogHelper.showMessageDialog$default(app.handler.DialogHelper.INSTANCE, (IMEService) context, title, confirmBtn, null, true, false, 0, new ImeConfirmAction(), 104, null);
            return;
        }
        final class ConfirmAction extends Lambda implements Function0 {
            ConfirmAction() {
                super(0);
            }

            public final void onConfirm() {
                UpdateChecker.access$downloadUpdate(UpdateChecker.this, info);
            }

            @Override
            public Object invoke() {
                onConfirm();
                return Unit.INSTANCE;
            }
        }
        // Alert dialog with an empty cancel label. Only the confirm action is wired to the
        // download.
        DialogHelper.INSTANCE.showAlertDialog(context, title, confirmBtn, "", true, "", new ConfirmAction());
    }

    public final void checkUpdate(VersionInfo versionInfo) {
        String string;
        // Missing version info is ignored without any toast, even when silent is false.
        if (versionInfo == null) {
            return;
        }
        Context context = this.ctxAction.invoke();
        Integer parseIntOrNull = StringsKt.toIntOrNull(versionInfo.getVersionCode());
        // A version code that is not an integer becomes 0. That never counts as newer for any
        // installed code of 0 or more.
        int intValue = parseIntOrNull != null ? parseIntOrNull.intValue() : 0;
        // Example: with installed code 104, a server code of "105" shows the dialog, while "104"
        // or "103" counts as up to date.
        if (AppUtils.INSTANCE.getVersionCode(context) >= intValue) {
            if (this.silent) {
                return;
            }
            showToast(R.string.str_no_update);
            return;
        }
        // The dialog title includes the server's version name, and the confirm button text comes
        // from a resource.
        string = context.getString(R.string.str_has_new_version, versionInfo.getVersionName());
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026 versionInfo.versionName)");
        String string2 = context.getString(R.string.str_update_now);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.str_update_now)");
        showUpdateDialog(context, versionInfo, string, string2);
    }
}
