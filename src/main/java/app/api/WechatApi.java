/*
 * Client for the WeChat endpoints: turns an authorization code into an access token, then fetches
 * user info with that token and openid. Both are suspend-style calls through WechatService.
 */
package app.api;

import com.zs0760.ime.api.resp.WechatAccessTokenResp;
import com.zs0760.ime.api.resp.WechatUserInfoResp;

import app.api.service.WechatService;

import kotlin.coroutines.Continuation;

public final class WechatApi extends ApiBase<WechatService> {
    public WechatApi() {
        // The ime.wechat.url system property, when set, replaces the default base URL.
        super(System.getProperty("ime.wechat.url", "https://api.weixin.qq.com/sns/"));
    }

    public final Object getWechatAccessToken(String appId, String secret, String code, Continuation<? super WechatAccessTokenResp> continuation) {
        // The fourth argument is WechatService's own default (Java can't leave it out).
        return getService().getWechatAccessToken(appId, secret, code, WechatService.GRANT_TYPE, continuation);
    }

    public final Object getWechatUserInfo(String accessToken, String openId, Continuation<? super WechatUserInfoResp> continuation) {

        return getService().getWechatUserInfo(accessToken, openId, continuation);
    }
}
