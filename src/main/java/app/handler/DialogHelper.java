/*
 * Builds and shows the input method's dialogs: a web preview, message and confirm dialogs, a timed
 * toast, a two-choice share sheet and a popup sized to the input area. Most show methods inflate a
 * view binding and wire click listeners that cancel the dialog before running the caller's
 * callback. They then set the content view and pass the dialog through styleDialogWindow, which
 * attaches it to the input view's window token as a sub-window before show() is called. A lazily
 * created main-thread Handler is shared by the timed toast's auto-dismiss and
 * clearPendingCallbacks.
 */
package app.handler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;

import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;

import app.ime.support.ClickDebouncer;
import app.dialog.DisplayUtils;
import app.dialog.Logger;
import app.panel.SignatureDialog;
import app.ui.binding.ConfirmDialogBinding;
import app.ui.binding.ViewToastBinding;
import app.ui.binding.WebPreviewDialogBinding;
import app.ui.binding.WechatShareDialogBinding;
import app.web.WebViewBridge;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state apart from the shared handler; callers go through INSTANCE because the
 * constructor is private.
 */
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();
    /**
     * Created by MainHandlerProvider on the first getMainHandler call, so the Handler is bound to
     * the main looper whichever thread first asks for it.
     */
    private static final Lazy mainHandler = LazyKt.lazy(MainHandlerProvider.INSTANCE);

    private DialogHelper() {
    }

    /**
     * Listener target for the web dialog's close icon; the view argument is not read.
     */
    private static final void cancelDialog(Dialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
    }

    /**
     * Applies the shared window setup: a transparent background so the layout's own shape shows,
     * the dim level, the input view's window token, the sub-window type and optionally a width as
     * a fraction of screen width. With matchWidth true and widthRatio 0.88 on a 1080-pixel-wide
     * screen, width becomes (int)(1080 * 0.88) = 950. With matchWidth false, widthRatio is ignored
     * and the layout's width stands. Every step is skipped if the dialog has no window.
     */
    private final void styleDialogWindow(IMEService ime, Dialog dialog, float dimAmount, boolean matchWidth, float widthRatio) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.dimAmount = dimAmount;
        }
        if (attributes != null) {
            attributes.token = ime.getContainerView().getWindowToken();
        }
        if (attributes != null) {
            // FIRST_SUB_WINDOW is the application panel type, which needs the parent token
            // set above.
            attributes.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        }
        if (matchWidth && attributes != null) {
            DisplayUtils displayUtils = DisplayUtils.instance;
            Context context = dialog.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "dialog.context");
            attributes.width = (int) (displayUtils.getScreenWidth(context) * widthRatio);
        }
        if (window != null) {
            // Writes the changed dim, token, type and width back to the window; every caller does
            // this before its show() call.
            window.setAttributes(attributes);
        }
        if (window != null) {
            // Without FLAG_DIM_BEHIND the dimAmount has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (window != null) {
            // FLAG_ALT_FOCUSABLE_IM keeps the dialog from interacting with the
            // input method so it can sit over the keyboard.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // Hide the title divider, looking up the Huawei id first
        try {
            // A name lookup returns 0 when no such id exists, which drives both the fallback and
            // the check below.
            int dividerId = dialog.getContext().getResources().getIdentifier("androidhwext:id/titleDivider", null, null);
            if (dividerId == 0) {
                dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            }
            Logger.logError("ImeDialogHelper", "dividerID is " + dividerId);
            if (dividerId != 0) {
                // The catch below takes any exception from the lookup or this call, so a failed
                // divider lookup only prints a stack trace and the dialog still shows.
                dialog.findViewById(dividerId).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reading the lazy value creates the handler on the first call and returns the same one
     * afterwards.
     */
    private final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    /**
     * OK handler for the message dialog. The dialog is cancelled first and then the optional onOk
     * runs, so a callback that opens another dialog does so after this one is closed.
     */
    private static final void onOkClick(Dialog dialog, Function0 onOk, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
        if (onOk != null) {
            onOk.invoke();
        }
    }

    private static final void onCancelClick(Dialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
    }

    /**
     * OK handler for the confirm dialog. The debounce check comes before cancel, so a quick second
     * tap returns early and the callback receives true only once.
     */
    private static final void onGuardedConfirmClick(Dialog dialog, Function1 callback, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        if (ClickDebouncer.instance.isDoubleClick(view)) {
            return;
        }
        dialog.cancel();
        if (callback != null) {
            callback.invoke(true);
        }
    }

    /**
     * Cancel-button handler: closes the dialog and then reports false to the optional callback.
     * Back press or an outside touch cancels the dialog without reaching either handler, so the
     * callback is not called in those cases.
     */
    private static final void onCancelWithCallback(Dialog dialog, Function1 callback, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
        if (callback != null) {
            callback.invoke(false);
        }
    }

    /**
     * The two share choices differ only in the flag. This one passes false and onMomentClick
     * passes true; both close the dialog first and require a non-null listener.
     */
    private static final void onSessionClick(Dialog dialog, Function1 listener, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        dialog.cancel();
        listener.invoke(false);
    }

    private static final void onMomentClick(Dialog dialog, Function1 listener, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        dialog.cancel();
        listener.invoke(true);
    }

    private static final void onCloseClick(Dialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.cancel();
    }

    /**
     * Shows the URL in a WebView dialog and returns the dialog so the caller can close it later.
     * The width stays as laid out, and the height is set here to 60% of screen height: a
     * 2000-pixel screen gives (int)(2000 * 0.6) = 1200.
     */
    public final Dialog showWebDialog(IMEService ime, String url) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(url, "url");
        Dialog dialog = new Dialog(ime);
        WebPreviewDialogBinding inflate = WebPreviewDialogBinding.inflate(LayoutInflater.from(ime));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(ime))");
        inflate.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.cancelDialog(dialog, view);
            }
        });
        WebView webView = inflate.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "this");
        new WebViewBridge(webView, null);
        webView.loadUrl(url);
        dialog.setContentView(inflate.getRoot());
        // Styling runs before the height override, so the override is written onto attributes that
        // already carry the token and sub-window type.
        styleDialogWindow(ime, dialog, 0.4f, false, 0.88f);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (attributes != null) {
            DisplayUtils displayUtils = DisplayUtils.instance;
            Context context = dialog.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "dialog.context");
            attributes.height = (int) (displayUtils.getScreenHeight(context) * 0.6f);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setAttributes(attributes);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Removes every pending callback and message on the shared main handler, including the
     * dismissals queued by showTimedToast. A toast that is showing at that moment then stays until
     * it is closed some other way.
     */
    public final void clearPendingCallbacks() {
        getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * An empty msg, ok or cancel keeps the text from the layout. The cancel button is hidden when
     * showCancel is false. It is also hidden when cancelable is false, which additionally blocks
     * back-press and outside-touch dismissal, so the user can only close the dialog with OK.
     */
    public final void showMessageDialog(IMEService ime, CharSequence msg, String ok, String cancel, boolean cancelable, boolean showCancel, int gravity, Function0<Unit> onOk) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(ok, "ok");
        Intrinsics.checkNotNullParameter(cancel, "cancel");
        Dialog dialog = new Dialog(ime);
        ConfirmDialogBinding inflate = ConfirmDialogBinding.inflate(LayoutInflater.from(ime));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(ime))");
        if (msg.length() > 0) {
            inflate.tvMsg.setText(msg);
        }
        inflate.tvMsg.setGravity(gravity);
        if (ok.length() > 0) {
            inflate.btnOk.setText(ok);
        }
        inflate.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onOkClick(dialog, onOk, view);
            }
        });
        if (cancel.length() > 0) {
            inflate.btnCancel.setText(cancel);
        }
        inflate.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onCancelClick(dialog, view);
            }
        });
        if (!showCancel) {
            inflate.btnCancel.setVisibility(View.GONE);
        }
        if (!cancelable) {
            inflate.btnCancel.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(inflate.getRoot());
        styleDialogWindow(ime, dialog, 0.4f, true, 0.88f);
        dialog.show();
    }

    /**
     * Shows the SignatureDialog over the input area at full screen width without dimming. Its
     * height covers the container view plus its top and bottom margins when the layout params
     * carry margins: 600 + 20 + 10 gives 630 pixels. Without margin params, the height is just the
     * view's height.
     */
    public final void showAboveInputPopup(IMEService ime, Function2<? super Dialog, ? super View, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        SignatureDialog signatureDialog = new SignatureDialog(ime, onItemClick);
        styleDialogWindow(ime, signatureDialog, 0.0f, true, 1.0f);
        View containerView = ime.getContainerView();
        int height = containerView.getHeight();
        Intrinsics.checkNotNullExpressionValue(containerView, "inputView");
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        ViewGroup.MarginLayoutParams marginLayoutParams2 = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        int heightWithTop = height + (marginLayoutParams2 != null ? marginLayoutParams2.topMargin : 0);
        ViewGroup.LayoutParams layoutParams2 = containerView.getLayoutParams();
        if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams2;
        }
        int popupHeight = heightWithTop + (marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0);
        Window window = signatureDialog.getWindow();
        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
        if (attributes != null) {
            attributes.height = popupHeight;
        }
        signatureDialog.show();
    }

    /**
     * Works like showMessageDialog but adds an optional title, shown only when non-empty. It also
     * takes a callback that is told true for OK and false for the cancel button.
     */
    public final void showConfirmDialog(IMEService ime, CharSequence msg, String ok, String cancel, boolean cancelable, String title, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(ok, "ok");
        Intrinsics.checkNotNullParameter(cancel, "cancel");
        Intrinsics.checkNotNullParameter(title, "title");
        Dialog dialog = new Dialog(ime);
        ConfirmDialogBinding inflate = ConfirmDialogBinding.inflate(LayoutInflater.from(ime));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(ime))");
        if (title.length() > 0) {
            inflate.tvTitle.setText(title);
            inflate.tvTitle.setVisibility(View.VISIBLE);
        }
        if (msg.length() > 0) {
            inflate.tvMsg.setText(msg);
        }
        if (ok.length() > 0) {
            inflate.btnOk.setText(ok);
        }
        inflate.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onGuardedConfirmClick(dialog, callback, view);
            }
        });
        if (cancel.length() > 0) {
            inflate.btnCancel.setText(cancel);
        }
        inflate.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onCancelWithCallback(dialog, callback, view);
            }
        });
        if (!cancelable) {
            inflate.btnCancel.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(inflate.getRoot());
        styleDialogWindow(ime, dialog, 0.4f, true, 0.88f);
        dialog.show();
    }

    /**
     * Shows msg in a toast-like dialog with no dimming and the layout's own width, then cancels it
     * 2600 ms later through the shared main handler.
     */
    public final void showTimedToast(IMEService ime, CharSequence msg) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Dialog dialog = new Dialog(ime, R.style.MyDialogStyle);
        ViewToastBinding inflate = ViewToastBinding.inflate(LayoutInflater.from(ime));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(ime))");
        // The binding's root is itself the text view, so the message is set directly on it.
        inflate.getRoot().setText(msg);
        dialog.setContentView(inflate.getRoot());
        styleDialogWindow(ime, dialog, 0.0f, false, 0.88f);
        dialog.show();
        // The runnable keeps a reference to the dialog until it runs; clearPendingCallbacks
        // removes it before then and leaves the dialog open.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                dialog.cancel();
            }
        }, 2600L);
    }

    /**
     * Offers two share targets plus a cancel text. The listener receives false or true depending
     * on the chosen target and is not called on cancel. Returns the dialog so the caller can close
     * it.
     */
    public final Dialog showChoiceDialog(IMEService ime, Function1<? super Boolean, Unit> listener) {
        Intrinsics.checkNotNullParameter(ime, "ime");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Dialog dialog = new Dialog(ime);
        WechatShareDialogBinding inflate = WechatShareDialogBinding.inflate(LayoutInflater.from(ime));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(ime))");
        inflate.sessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onSessionClick(dialog, listener, view);
            }
        });
        inflate.momentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onMomentClick(dialog, listener, view);
            }
        });
        inflate.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogHelper.onCloseClick(dialog, view);
            }
        });
        dialog.setContentView(inflate.getRoot());
        styleDialogWindow(ime, dialog, 0.4f, true, 0.88f);
        dialog.show();
        return dialog;
    }

    /**
     * Fills in defaults for omitted arguments: each set bit in mask replaces one parameter, from
     * bit 2 for msg up to bit 128 for onOk. A mask of 240 (16+32+64+128) keeps the given texts and
     * yields cancelable true, showCancel true, GravityCompat.START and no onOk callback.
     */
    public static void showMessageDialog$default(DialogHelper dialogHelper, IMEService ime, CharSequence msg, String ok, String cancel, boolean cancelable, boolean showCancel, int gravity, Function0 onOk, int mask, Object marker) {
        dialogHelper.showMessageDialog(ime, (mask & 2) != 0 ? "" : msg, (mask & 4) != 0 ? "" : ok, (mask & 8) != 0 ? "" : cancel, (mask & 16) != 0 ? true : cancelable, (mask & 32) != 0 ? true : showCancel, (mask & 64) != 0 ? GravityCompat.START : gravity, (mask & 128) != 0 ? null : onOk);
    }

    /**
     * Same scheme for showConfirmDialog. Bits 2, 4, 8 and 32 set msg, ok, cancel and title to
     * empty, so the layout text is kept and no title shows. Bit 16 makes the dialog cancelable and
     * bit 64 drops the callback.
     */
    public static void showConfirmDialog$default(DialogHelper dialogHelper, IMEService ime, CharSequence msg, String ok, String cancel, boolean cancelable, String title, Function1 callback, int mask, Object marker) {
        dialogHelper.showConfirmDialog(ime, (mask & 2) != 0 ? "" : msg, (mask & 4) != 0 ? "" : ok, (mask & 8) != 0 ? "" : cancel, (mask & 16) != 0 ? true : cancelable, (mask & 32) != 0 ? "" : title, (mask & 64) != 0 ? null : callback);
    }
}
