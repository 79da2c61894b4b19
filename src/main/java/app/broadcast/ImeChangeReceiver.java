/*
 * Runs a callback whenever the system reports an input method change. The callback is registered
 * through the Companion registrar, and onReceive invokes it for each matching system broadcast.
 * Unlike the app's other receivers, it defines no action of its own and offers no send method,
 * since the system sends the broadcast.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ime键盘变更监听
 * <p>
 */
public final class ImeChangeReceiver extends BroadcastReceiver {
    /**
     * 伴生区
     */
    public static final ImeChangeRegistrar Companion = new ImeChangeRegistrar(null);
    /**
     * 键盘输入法变更监听回调
     */
    private final Function0<Unit> onInputChanged;

    /**
     * 构造器
     *
     * @param onInputChanged 键盘输入法变更监听回调
     */
    public ImeChangeReceiver(Function0<Unit> onInputChanged) {
        Intrinsics.checkNotNullParameter(onInputChanged, "onInputChanged");
        this.onInputChanged = onInputChanged;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The filter already limits delivery to ACTION_INPUT_METHOD_CHANGED; this check also drops
        // any other intent passed to onReceive directly.
        if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_INPUT_METHOD_CHANGED)) {
            return;
        }
        onInputChanged.invoke();
    }

    /**
     * 生命周期注册器
     */
    public static final class ImeChangeRegistrar {
        /**
         * 私有化
         */
        private ImeChangeRegistrar() {
        }

        /**
         * 伴生对象构造器
         *
         * @param marker 默认构造标记
         */
        public ImeChangeRegistrar(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 注册receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void register(Context context, BroadcastReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // This takes any BroadcastReceiver, not only ImeChangeReceiver, and filters on the
            // system's input method changed action.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
        }

        /**
         * 注销receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void unregister(Context context, BroadcastReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // Android throws if the receiver is not registered on this context, so calls must
            // match an earlier register.
            context.unregisterReceiver(receiver);
        }
    }
}
