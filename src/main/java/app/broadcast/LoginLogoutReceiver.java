/*
 * Signals login and logout inside the app with two private broadcast actions, each mapped to its
 * own callback. A receiver is built with both callbacks, or with no-ops for whichever are left
 * out. The Companion registrar then registers it for both actions and sends either one within the
 * app's package. onReceive selects the callback by action, so a single registration serves both
 * events.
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
 * 登录/注销监听
 * <p>
 */
public final class LoginLogoutReceiver extends BroadcastReceiver {
    /**
     * 伴生区
     */
    public static final LoginLogoutRegistrar Companion = new LoginLogoutRegistrar(null);
    /**
     * 登陆动作
     */
    private static final String LOGIN_ACTION = LoginLogoutReceiver.class.getSimpleName() + "_ime_login";

    /**
     * 注销动作
     */
    private static final String LOGOUT_ACTION = LoginLogoutReceiver.class.getSimpleName() + "_ime_logout";
    /**
     * 登录动作
     */
    private final Function0<Unit> loginAction;
    /**
     * 注销动作
     */
    private final Function0<Unit> logoutAction;

    /**
     * 默认构造器
     */
    public LoginLogoutReceiver() {
        // Mask 3 has bits 1 and 2 set, so both callbacks become no-ops and the null arguments
        // never reach the null checks.
        this(null, null, 3, null);
    }

    /**
     * 构造器
     *
     * @param loginAction  登录动作
     * @param logoutAction 注销动作
     */
    public LoginLogoutReceiver(Function0<Unit> loginAction, Function0<Unit> logoutAction) {
        // Both callbacks must be non-null; use the default constructor to get no-ops instead of
        // passing null.
        Intrinsics.checkNotNullParameter(loginAction, "loginAction");
        Intrinsics.checkNotNullParameter(logoutAction, "logoutAction");
        this.loginAction = loginAction;
        this.logoutAction = logoutAction;
    }

    /**
     * 默认参数构造器，mask中对应位被置位的动作使用空动作
     *
     * @param loginAction  登录动作
     * @param logoutAction 注销动作
     * @param mask         默认参数位掩码
     * @param marker       默认构造标记
     */
    public LoginLogoutReceiver(Function0<Unit> loginAction, Function0<Unit> logoutAction, int mask,
                               DefaultConstructorMarker marker) {
        // Bit 1 replaces the login callback with a no-op and bit 2 the logout one. For example,
        // mask 2 keeps the given login callback and makes logout a no-op.
        this((mask & 1) != 0 ? () -> Unit.INSTANCE : loginAction,
                (mask & 2) != 0 ? () -> Unit.INSTANCE : logoutAction);
    }

    /**
     * 获取登录动作
     *
     * @return 登录动作
     */
    public static final String getLoginAction() {
        return LOGIN_ACTION;
    }

    /**
     * 获取注销动作
     *
     * @return 注销动作
     */
    public static final String getLogoutAction() {
        return LOGOUT_ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Function0<Unit> action;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Login is tested first; only if that fails is logout checked. Any other action returns
        // without running either callback.
        if (Intrinsics.areEqual(intent.getAction(), LOGIN_ACTION)) {
            action = loginAction;
        } else if (!Intrinsics.areEqual(intent.getAction(), LOGOUT_ACTION)) {
            return;
        } else {
            action = logoutAction;
        }
        // Exactly one callback runs per matching broadcast, chosen by the branches above.
        action.invoke();
    }

    /**
     * 生命周期注册器
     * <p>
     */
    public static final class LoginLogoutRegistrar {
        /**
         * 私有化
         */
        private LoginLogoutRegistrar() {
        }

        /**
         * 伴生对象构造器
         *
         * @param marker 默认构造标记
         */
        public LoginLogoutRegistrar(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 发送广播，mask第2位被置位时使用登录动作
         *
         * @param registrar 注册器
         * @param context   上下文
         * @param action    动作
         * @param mask      默认参数位掩码
         * @param marker    默认参数标记
         */
        public static void sendAction$default(LoginLogoutRegistrar registrar, Context context, String action,
                                              int mask, Object marker) {
            // When bit 2 of mask is set, the given action is ignored and the login action is sent.
            // For example, mask 2 with a null action still broadcasts the login action; mask 0
            // sends action as passed.
            registrar.sendAction(context, (mask & 2) != 0 ? registrar.getLoginAction() : action);
        }

        /**
         * 获取登录动作
         *
         * @return 登录动作
         */
        public final String getLoginAction() {
            return LoginLogoutReceiver.getLoginAction();
        }

        /**
         * 获取注销动作
         *
         * @return 注销动作
         */
        public final String getLogoutAction() {
            return LoginLogoutReceiver.getLogoutAction();
        }

        /**
         * 注册receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void register(Context context, LoginLogoutReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // One filter carries both actions, so a single registration receives login and logout
            // alike.
            IntentFilter filter = new IntentFilter(getLoginAction());

            filter.addAction(getLogoutAction());
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from triggering these callbacks.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * 发送广播
         *
         * @param context 上下文
         * @param action  动作
         */
        public final void sendAction(Context context, String action) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(action, "action");
            // Any action string may be sent. Receivers here react only to the login or logout
            // action, and the package restriction keeps the broadcast inside this app.
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }

        /**
         * 注销receiver
         *
         * @param context  上下文
         * @param receiver 接收器
         */
        public final void unregister(Context context, LoginLogoutReceiver receiver) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(receiver, "receiver");
            // Android throws if this receiver is not currently registered on the context, so calls
            // must pair with register.
            context.unregisterReceiver(receiver);
        }
    }
}
