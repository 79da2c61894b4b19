/*
 * Delivers an AuthResult to in-app listeners over a private broadcast. A caller builds the
 * receiver with a callback and registers it through the Companion registrar. Later, sendAuthResult
 * broadcasts the result within the app's own package, and onReceive hands it to that callback. The
 * same action string feeds the sender, the IntentFilter and the onReceive check, so the three stay
 * matched.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.zs0760.ime.api.model.AuthResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * auth刷新监听
 * <p>
 */
public final class AuthRefreshReceiver extends BroadcastReceiver {
    /**
     * 伴生区
     */
    public static final AuthRefreshRegistrar Companion = new AuthRefreshRegistrar(null);
    /**
     * 动作
     */
    private static final String ACTION = AuthRefreshReceiver.class.getSimpleName();
    /**
     * 刷新监听
     */
    private final Function1<AuthResult, Unit> authRefreshListener;

    /**
     * 构造器
     *
     * @param authRefreshListener auth刷新监听
     */
    public AuthRefreshReceiver(Function1<? super AuthResult, Unit> authRefreshListener) {
        Intrinsics.checkNotNullParameter(authRefreshListener, "authRefreshListener");
        // The cast holds because the listener only consumes AuthResult values, so a callback
        // accepting a supertype can be stored as one typed to AuthResult.
        this.authRefreshListener = (Function1<AuthResult, Unit>) authRefreshListener;
    }

    /**
     * 获取动作
     *
     * @return 动作
     */
    public static final String getAction() {
        return ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Intents whose action is not this class's simple name are ignored, so only broadcasts
        // built by sendAuthResult reach the callback.
        if (!Intrinsics.areEqual(intent.getAction(), ACTION)) {
            return;
        }
        // A broadcast sent with a null result, or lacking the "authResult" extra, yields null here
        // and the callback is skipped.
        AuthResult data = intent.getParcelableExtra("authResult");
        if (data == null) {
            return;
        }
        authRefreshListener.invoke(data);
    }

    /**
     * 生命周期注册器
     * <p>
     */
    public static final class AuthRefreshRegistrar {
        /**
         * 私有化
         */
        private AuthRefreshRegistrar() {
        }

        /**
         * 伴生对象构造器
         *
         * @param marker 默认构造标记
         */
        public AuthRefreshRegistrar(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 注册receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void register(Context context, AuthRefreshReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(AuthRefreshReceiver.getAction()),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * 发送授权结果
         *
         * @param context 上下文
         * @param data    授权结果数据
         */
        public final void sendAuthResult(Context context, AuthResult data) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(AuthRefreshReceiver.getAction()).putExtra("authResult", data);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION).putExtra(…yConst.AUTH_RESULT, data)");
            // Limiting the intent to this app's package keeps the result from reaching receivers
            // in other apps.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        /**
         * 注销receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void unregister(Context context, AuthRefreshReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // Android throws if this receiver is not currently registered on the context, so each
            // call must follow a matching register.
            context.unregisterReceiver(receiver);
        }
    }
}
