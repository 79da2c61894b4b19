package app.ime.support;

import android.content.Context;
import android.os.Handler;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.VersionInfo;

import app.dialog.AppUtils2;
import dialog.DialogHelper;
import app.dialog.HttpUtil;
import app.dialog.MessageUtils;

import x6.u_2;

import java.io.File;

public final class UpdateChecker {
    public static final Companion companion = new Companion(null);
    private final boolean silent;
    private final h7.a_2<Context> ctxAction;
    private final x6.f_2 handlerLazy;

    public static final class Companion {
        private Companion() {
        }

        public Companion(i7.g_2 marker) {
            this();
        }
    }

    public UpdateChecker(boolean silent, h7.a_2<? extends Context> ctxAction) {
        i7.l_2.f(ctxAction, "ctxAction");
        this.silent = silent;
        this.ctxAction = (h7.a_2<Context>) ctxAction;
        this.handlerLazy = x6.g_2.a(MainHandlerHolder.instance);
    }

    public static final h7.a_2 access$getCtxAction$p(UpdateChecker checker) {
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
        final class ToastAction extends i7.m_2 implements h7.a_2 {
            ToastAction() {
                super(0);
            }

            public final void invoke() {
                Context context = (Context) UpdateChecker.access$getCtxAction$p(UpdateChecker.this).b();
                String string = context.getString(strRes);
                i7.l_2.e(string, "context.getString(strRes)");
                if (context instanceof IMEService) {
                    ((IMEService) context).shareText(string);
                    return;
                }
                MessageUtils.showToastDefault((Context) UpdateChecker.access$getCtxAction$p(UpdateChecker.this).b(), string, 0, 4, null);
            }

            @Override
            public Object b() {
                invoke();
                return u_2.a;
            }
        }
        postToMain(new ToastAction());
    }

    private final void postToMain(h7.a_2<u_2> action) {
        getHandler().post(() -> invokeAction(action));
    }

    private static final void invokeAction(h7.a_2 action) {
        i7.l_2.f(action, "$tmp0");
        action.b();
    }

    private final void downloadApk(h7.l_2<? super File, u_2> onSuccess, h7.a_2<u_2> onFailure, String downUrl) {
        HttpUtil.Companion.downloadFile(this.ctxAction.b(), downUrl, "/ime/apk", "exampleKeyboard.apk", new DownloadCallback(onSuccess, onFailure));
    }

    private final void downloadUpdate(final VersionInfo versionInfo) {
        final Context context = this.ctxAction.b();
        showToast(R.string.str_download_background);
        final class FileCallback extends i7.m_2 implements h7.l_2 {
            FileCallback() {
                super(1);
            }

            public final void onInvoke(File file) {
                UpdateChecker.access$showToast(UpdateChecker.this, R.string.str_download_success);
                AppUtils2.INSTANCE.installApk(context, file);
            }

            @Override
            public Object invoke(Object o) {
                onInvoke((File) o);
                return u_2.a;
            }
        }
        final class FailureCallback extends i7.m_2 implements h7.a_2 {
            FailureCallback() {
                super(0);
            }

            public final void onFailed() {
                UpdateChecker.access$showToast(UpdateChecker.this, R.string.str_download_failed);
            }

            @Override
            public Object b() {
                onFailed();
                return u_2.a;
            }
        }
        downloadApk(new FileCallback(), new FailureCallback(), versionInfo.getDownUrl());
    }

    private final void showUpdateDialog(Context context, final VersionInfo info, String title, String confirmBtn) {
        if (context instanceof IMEService) {
            final class ImeConfirmAction extends i7.m_2 implements h7.a_2 {
                ImeConfirmAction() {
                    super(0);
                }

                public final void onConfirm() {
                    UpdateChecker.access$downloadUpdate(UpdateChecker.this, info);
                }

                @Override
                public Object b() {
                    onConfirm();
                    return u_2.a;
                }
            }
            handler.DialogHelper.showDialog$default(handler.DialogHelper.INSTANCE, (IMEService) context, title, confirmBtn, null, true, false, 0, new ImeConfirmAction(), 104, null);
            return;
        }
        final class ConfirmAction extends i7.m_2 implements h7.a_2 {
            ConfirmAction() {
                super(0);
            }

            public final void onConfirm() {
                UpdateChecker.access$downloadUpdate(UpdateChecker.this, info);
            }

            @Override
            public Object b() {
                onConfirm();
                return u_2.a;
            }
        }
        DialogHelper.showDialog$default(DialogHelper.INSTANCE, context, title, confirmBtn, null, true, null, new ConfirmAction(), 40, null);
    }

    public final void checkUpdate(VersionInfo versionInfo) {
        String string;
        if (versionInfo == null) {
            return;
        }
        Context context = this.ctxAction.b();
        Integer parseIntOrNull = p7.m_2.h(versionInfo.getVersionCode());
        int intValue = parseIntOrNull != null ? parseIntOrNull.intValue() : 0;
        if (AppUtils2.INSTANCE.getVersionCode(context) >= intValue) {
            if (this.silent) {
                return;
            }
            showToast(R.string.str_no_update);
            return;
        }
        string = context.getString(R.string.str_has_new_version, versionInfo.getVersionName());
        i7.l_2.e(string, "context.getString(R.stri\u2026 versionInfo.versionName)");
        String string2 = context.getString(R.string.str_update_now);
        i7.l_2.e(string2, "context.getString(R.string.str_update_now)");
        showUpdateDialog(context, versionInfo, string, string2);
    }
}
