/*
 * Signals token expiry inside the app through a private broadcast with no payload. A caller
 * creates the receiver with a callback and registers it via the Companion registrar. Any later
 * sendExpired call from the same package then runs that callback through onReceive. The action is
 * the class's simple name, used by the sender, the filter and the receive check alike.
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
 * token过期监听
 * <p>
 */
public final class ExpiredReceiver extends BroadcastReceiver {
    /**
     * 伴生区
     */
    public static final ExpiredRegistrar Companion = new ExpiredRegistrar(null);
    /**
     * 动作
     */
    private static final String ACTION = ExpiredReceiver.class.getSimpleName();
    /**
     * 过期监听
     */
    private final Function0<Unit> expiredListener;

    /**
     * 构造器
     *
     * @param expiredListener 过期监听
     */
    public ExpiredReceiver(Function0<Unit> expiredListener) {
        Intrinsics.checkNotNullParameter(expiredListener, "expiredListener");
        this.expiredListener = expiredListener;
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
        // Only intents carrying this class's action trigger the callback; anything else delivered
        // to this receiver is dropped.
        if (!Intrinsics.areEqual(intent.getAction(), ACTION)) {
            return;
        }
        expiredListener.invoke();
    }

    /**
     * 生命周期注册器
     * <p>
     */
    public static final class ExpiredRegistrar {
        /**
         * 私有化
         */
        private ExpiredRegistrar() {
        }

        /**
         * 伴生对象构造器
         *
         * @param marker 默认构造标记
         */
        public ExpiredRegistrar(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 注册receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void register(Context context, ExpiredReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // The filter matches the single expiry action, and RECEIVER_NOT_EXPORTED blocks
            // broadcasts from other apps.
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(getAction()),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * 发送过期信号
         *
         * @param context 上下文
         */
        public final void sendExpired(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Setting the package confines delivery to this app, so only receivers registered here
            // see the expiry signal.
            context.sendBroadcast(new Intent(getAction()).setPackage(context.getPackageName()));
        }

        /**
         * 注销receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void unregister(Context context, ExpiredReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // Android throws if the receiver is not currently registered on this context, so pair
            // each call with register.
            context.unregisterReceiver(receiver);
        }
    }
}
