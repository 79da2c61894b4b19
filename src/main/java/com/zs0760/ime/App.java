/*
 * Application subclass that holds process-wide login state and sets up services at startup.
 * onCreate stores the singleton and gives each process its own WebView data directory. It
 * registers the WeChat SDK with ids read from manifest meta-data, initialises KeyValueStore and
 * OpenInstall, and registers two broadcast receivers whose callbacks route back into
 * onLoginExpired and onAuthRefresh. The auth result is cached in a field and mirrored in
 * KeyValueStore under "auth_result", and other code reads it through getAuthResult or
 * getAccessToken. When login expires, every tracked activity is finished, the auth state is
 * cleared and LoginActivity is started in a fresh task.
 */
package com.zs0760.ime;

import app.broadcast.AuthRefreshReceiver;
import app.broadcast.ExpiredReceiver;
import app.dialog.AppUtils;
import app.dialog.BgStartPermissionUtil;
import app.dialog.KeyValueStore;
import app.dictionary.DictionaryDatabase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.fm.openinstall.OpenInstall;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.ui.LoginActivity;

import java.util.Stack;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import wechat.WeChat;

public final class App extends Application {

    /**
     * Kotlin-style static holder; its getInstance throws instead of returning null.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set at the start of onCreate and null before then.
     */
    private static App instance;

    private String alicomToken;
    private int momentFolding;
    /**
     * Activities in creation order: each is pushed when created and removed when destroyed.
     */
    private final Stack<Activity> activityStack = new Stack<>();
    private AuthResult authResult;
    private ExpiredReceiver expiredReceiver;
    private AuthRefreshReceiver refreshReceiver;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Throws an uninitialized-property exception if called before onCreate has set instance,
         * so callers never receive null from it.
         */
        public final App getInstance() {
            App app = App.getInstance();
            if (app != null) {
                return app;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything reaching the singleton through Companion during startup
        // finds it.
        instance = this;
        this.configureWebView();

        // Both values come from the application's manifest meta-data.
        String wxAppId = AppUtils.INSTANCE.getMetaDataValue(this, "wxAppId");
        String wxAppSecret = AppUtils.INSTANCE.getMetaDataValue(this, "wxAppSecret");
        WeChat.Companion.getLazyInstance().register(this.getApplicationContext(), wxAppId, wxAppSecret);
        KeyValueStore.instance.init(this);
        OpenInstall.preInit(this);
        // The receiver holds the callback, which holds this App and runs onLoginExpired when the
        // broadcast arrives; the field keeps the same receiver object so onTerminate can
        // unregister it.
        ExpiredReceiver expiredReceiver = new ExpiredReceiver(new ExpiredCallback(this));
        ExpiredReceiver.Companion.register(this, expiredReceiver);
        this.expiredReceiver = expiredReceiver;
        AuthRefreshReceiver refreshReceiver = new AuthRefreshReceiver(new AuthRefreshCallback(this));
        AuthRefreshReceiver.Companion.register(this, refreshReceiver);
        this.refreshReceiver = refreshReceiver;
        // Every open activity is kept in activityStack, which onLoginExpired finishes.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { activityStack.push(activity); }
            @Override public void onActivityDestroyed(Activity activity) { activityStack.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
        DictionaryDatabase.initDictionaryData(this);
    }

    @Override
    public void onTerminate() {
        // Unregisters exactly the receiver objects registered in onCreate, throwing if either
        // field was never set.
        ExpiredReceiver.ExpiredRegistrar expiredCompanion = ExpiredReceiver.Companion;
        ExpiredReceiver expiredReceiver = this.expiredReceiver;
        if (expiredReceiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("expiredReceiver");
        }

        expiredCompanion.unregister(this, expiredReceiver);
        AuthRefreshReceiver.AuthRefreshRegistrar refreshCompanion = AuthRefreshReceiver.Companion;
        AuthRefreshReceiver refreshReceiver = this.refreshReceiver;
        if (refreshReceiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refreshReceiver");
        }

        refreshCompanion.unregister(this, refreshReceiver);
        super.onTerminate();
    }

    public static final App getInstance() {
        return instance;
    }

    /**
     * Static bridges used by ExpiredCallback and AuthRefreshCallback to reach the private handlers
     * below.
     */
    public static final void handleLoginExpired(final App app) {
        app.onLoginExpired();
    }

    public static final void handleAuthRefresh(final App app, final AuthResult authResult) {
        app.onAuthRefresh(authResult);
    }

    private final void onAuthRefresh(AuthResult newResult) {
        // Goes through the singleton rather than this; once onCreate has run, both are the same
        // Application object.
        Companion.getInstance().setAuthResult(newResult);
    }

    private final void onLoginExpired() {
        // Iterate over a copy so finishing activities cannot disturb the iteration.
        for (Activity activity : CollectionsKt.toList(this.activityStack)) {
            activity.finish();
        }

        // Clears both the cached field and the stored "auth_result" entry before the login screen
        // is shown, so no activity can read the old token.
        this.setAuthResult(null);
        KeyValueStore.instance.remove("auth_result");
        this.redirectToLogin();
    }

    private final void redirectToLogin() {
        // LoginActivity is launched only from inside the callback passed to
        // checkBackgroundPermission.
        BgStartPermissionUtil.INSTANCE.checkBackgroundPermission(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Intent intent = new Intent(App.this, LoginActivity.class);
                // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK
                // makes LoginActivity the only activity in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.this.startActivity(intent);
                return Unit.INSTANCE;
            }
        });
    }

    private final void configureWebView() {
        // From Android P, processes may not share a WebView data directory, so each process gets a
        // suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            WebView.setDataDirectorySuffix(processName);
        }
    }

    public final AuthResult getAuthResult() {
        // Lazy load from KeyValueStore; while nothing is stored the result stays null and the
        // store is read again on every call.
        if (this.authResult == null) {
            this.authResult = KeyValueStore.instance.getParcelable("auth_result", AuthResult.class);
        }

        return this.authResult;
    }

    public final String getAccessToken() {
        AuthResult result = this.getAuthResult();
        return result != null ? result.getAcess_token() : null;
    }

    public final void setAuthResult(AuthResult result) {
        // Null clears the cache and the stored copy; any other value is written through to
        // KeyValueStore.
        if (result == null) {
            this.authResult = null;
            KeyValueStore.instance.remove("auth_result");
        } else {
            this.authResult = result;
            KeyValueStore.instance.putParcelable("auth_result", result);
        }

    }

    public final int getMomentFolding() {
       // Zero doubles as "not loaded yet", so a stored value of 0 is re-read from the store on
       // every call.
       if (this.momentFolding == 0) {
          this.momentFolding = KeyValueStore.instance.getInt("moment_folding", 0);
       }

       return this.momentFolding;
    }

    public final void setMomentFolding(final int momentFolding) {
       this.momentFolding = momentFolding;
       KeyValueStore.instance.putInt("moment_folding", momentFolding);
    }

    /**
     * Kept only in memory and not persisted, unlike the auth result and moment folding.
     */
    public final String getAlicomToken() {
       return this.alicomToken;
    }

    public final void setAlicomToken(final String alicomToken) {
       this.alicomToken = alicomToken;
    }
}
