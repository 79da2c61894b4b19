package app.api;

import com.zs0760.ime.api.resp.WechatAccessTokenResp;
import com.zs0760.ime.api.resp.WechatUserInfoResp;

import app.api.service.WechatService;

import kotlin.coroutines.Continuation;

/**
 * All calls go to the fixed WeChat OAuth base URL.
 */
public final class WechatApi extends ApiBase<WechatService> {
    public WechatApi() {
        super("https://api.weixin.qq.com/sns/");
    }

    public final Object getWechatAccessToken(String appId, String secret, String code, Continuation<? super WechatAccessTokenResp> continuation) {
        // Mask 8 leaves the fourth argument, passed as null, to WechatService's own default.
        return WechatService.DefaultImpls.getWechatAccessToken$default(getService(), appId, secret, code, null, continuation, 8, null);
    }

    public final Object getWechatUserInfo(String accessToken, String openId, Continuation<? super WechatUserInfoResp> continuation) {

        return ((WechatService) getService()).getWechatUserInfo(accessToken, openId, continuation);
    }
}
