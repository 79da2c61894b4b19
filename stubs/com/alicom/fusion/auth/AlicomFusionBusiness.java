// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves. It has no carrier gateway and no login pages of its own: it checks that it was given an SDK
// token, reports the token auth to the app, and when the app starts a login scene it lets the app
// customise the one-tap page and then hands it a verified phone token, so that the app's own login
// (authenticate with its server) runs. Each verification gives a new verify token: the SDK token that the
// app's server issued (getAuthToken), which that server can recognise again, a dot and a fresh id, so
// that the server can take each verify token once. Every callback arrives on the main
// thread, in a later message, as the SDK's callbacks arrive after the call that caused them.
package com.alicom.fusion.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

import java.util.UUID;

public class AlicomFusionBusiness {
    /** Node of the one-tap (carrier number) verification. */
    public static final String NODE_NUMBER_AUTH = "AlicomFusionNodeNameNumberAuth";
    public static final String CODE_SUCCESS = "000000";
    public static final String CODE_TOKEN_INVALID = "600001";
    public static final String CODE_NOT_READY = "600002";
    public static final String CODE_VERIFY_REFUSED = "600003";

    private static boolean supplyUmSdk;
    private static String umSdkChannel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object sceneToken = new Object();
    private Context context;
    private String schemeCode;
    private AlicomFusionAuthToken authToken;
    private AlicomFusionAuthCallBack callBack;
    private boolean tokenReported;
    private boolean tokenValid;
    private String runningTemplateId;
    private boolean destroyed;

    /** Whether the SDK reports through an analytics SDK that the app supplies, and its channel. */
    public static void useSDKSupplyUMSDK(boolean supply, String channel) {
        supplyUmSdk = supply;
        umSdkChannel = channel;
    }

    public void initWithToken(Context context, String schemeCode, AlicomFusionAuthToken authToken) {
        this.context = context.getApplicationContext();
        this.schemeCode = schemeCode;
        this.authToken = authToken;
        this.tokenReported = false;
        reportTokenAuth();
    }

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        this.callBack = callBack;
        reportTokenAuth();
    }

    /** Token auth is reported once both the token and the callback are there. */
    private void reportTokenAuth() {
        if (authToken == null || callBack == null || tokenReported) return;
        tokenReported = true;
        post(null, () -> {
            String token = authToken.getAuthToken();
            tokenValid = token != null && !token.isEmpty() && schemeCode != null && !schemeCode.isEmpty();
            if (tokenValid) {
                callBack.onSDKTokenAuthSuccess();
            } else {
                callBack.onSDKTokenAuthFailure(authToken, new AlicomFusionEvent(CODE_TOKEN_INVALID, "SDK token is empty"));
            }
        });
    }

    public void startSceneWithTemplateId(Context context, String templateId, AlicomFusionAuthUICallBack uiCallBack) {
        runningTemplateId = templateId;
        post(sceneToken, () -> {
            if (!tokenValid) {
                callBack.onVerifyFailed(new AlicomFusionEvent(CODE_NOT_READY, "SDK token auth has not succeeded"), NODE_NUMBER_AUTH);
                return;
            }
            FusionNumberAuthModel model = new FusionNumberAuthModel();
            if (uiCallBack != null) {
                uiCallBack.onPhoneNumberVerifyUICustomView(schemeCode, templateId, model);
            }
            callBack.onVerifySuccess(authToken.getAuthToken() + "." + UUID.randomUUID(), NODE_NUMBER_AUTH, new AlicomFusionEvent(CODE_SUCCESS, "verify success"));
        });
    }

    /** The app's verdict on the running scene: the scene ends either way. */
    public void continueSceneWithTemplateId(String templateId, boolean success) {
        if (runningTemplateId == null || !runningTemplateId.equals(templateId)) return;
        post(sceneToken, () -> callBack.onTemplateFinish(success
                ? new AlicomFusionEvent(CODE_SUCCESS, "template finished")
                : new AlicomFusionEvent(CODE_VERIFY_REFUSED, "verification refused by the app")));
    }

    public void stopSceneWithTemplateId(String templateId) {
        if (runningTemplateId != null && runningTemplateId.equals(templateId)) {
            runningTemplateId = null;
            mainHandler.removeCallbacksAndMessages(sceneToken);
        }
    }

    /** Ends this instance (the SDK's own spelling): no callback arrives afterwards. */
    public void destory() {
        destroyed = true;
        runningTemplateId = null;
        mainHandler.removeCallbacksAndMessages(null);
        callBack = null;
    }

    private void post(Object token, Runnable action) {
        mainHandler.postAtTime(() -> {
            if (!destroyed && callBack != null) action.run();
        }, token, SystemClock.uptimeMillis());
    }
}
