/*
 * Signals a success event inside the app with a private broadcast that has no payload. A receiver
 * is built with a callback, or with a no-op by default, and registered through the Companion
 * registrar. A later sendSuccess from the same package runs that callback via onReceive. The
 * class's simple name serves as the action for the sender, the filter and the receive check.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 成功监听
 * <p>
 */
public final class SuccessReceiver extends BroadcastReceiver {

    /**
     * 伴生区
     */
    public static final SuccessRegistrar Companion = new SuccessRegistrar(null);
    /**
     * 动作
     */
    private static final String ACTION = SuccessReceiver.class.getSimpleName();
    /**
     * 成功监听
     */
    private final Function0<Unit> successListener;

    /**
     * 默认构造器
     */
    public SuccessReceiver() {
        // Mask 1 sets bit 1, so the delegated constructor swaps the null argument for a no-op
        // before any null check runs.
        this(null, 1, null);
    }

    /**
     * 构造器
     *
     * @param successListener 成功监听
     */
    public SuccessReceiver(Function0<Unit> successListener) {
        Intrinsics.checkNotNullParameter(successListener, "successListener");
        this.successListener = successListener;
    }

    /**
     * 默认参数构造器，mask第1位被置位时使用空监听
     *
     * @param successListener 成功监听
     * @param mask            默认参数位掩码
     * @param marker          默认构造标记
     */
    public SuccessReceiver(Function0<Unit> successListener, int mask, DefaultConstructorMarker marker) {
        // With bit 1 set, the passed listener is ignored and an empty callback is stored. With
        // mask 0, the given listener must be non-null.
        this((mask & 1) != 0 ? () -> Unit.INSTANCE : successListener);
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
        // Intents with any other action are ignored, so only sendSuccess broadcasts run the
        // listener.
        if (!Intrinsics.areEqual(intent.getAction(), ACTION)) {
            return;
        }
        successListener.invoke();
    }

    /**
     * 生命周期注册器
     * <p>
     */
    public static final class SuccessRegistrar {
        /**
         * 私有化
         */
        private SuccessRegistrar() {
        }

        /**
         * 伴生对象构造器
         *
         * @param marker 默认构造标记
         */
        public SuccessRegistrar(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 注册receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void register(Context context, SuccessReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // The filter matches only the success action, and RECEIVER_NOT_EXPORTED shuts out
            // other apps' broadcasts.
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(SuccessReceiver.getAction()),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * 发送成功信号
         *
         * @param context 上下文
         */
        public final void sendSuccess(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Limiting the broadcast to this app's package keeps the signal away from other apps'
            // receivers.
            context.sendBroadcast(new Intent(SuccessReceiver.getAction()).setPackage(context.getPackageName()));
        }

        /**
         * 注销receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void unregister(Context context, SuccessReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // Android throws if this receiver is not registered on the context, so each call must
            // follow register.
            context.unregisterReceiver(receiver);
        }
    }
}
