// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: the hooks through which the app customises the SDK's own login pages.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;

public interface AlicomFusionAuthUICallBack {
    void onPhoneNumberVerifyUICustomView(String sceneId, String templateId, FusionNumberAuthModel model);

    void onSMSCodeVerifyUICustomView(String sceneId, String templateId, boolean isAuth,
                                     AlicomFusionVerifyCodeView verifyCodeView);

    void onSMSSendVerifyUICustomView(String sceneId, String templateId, AlicomFusionUpSMSView upSmsView,
                                     String sendUpSmsDestPhone, String upSmsApplyId);
}
