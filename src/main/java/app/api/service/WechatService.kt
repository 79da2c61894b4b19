/*
 * Declares the two-step OAuth sign-in as Retrofit calls: the code exchange yields the access token
 * and openid that the user-info call then needs.
 */
package app.api.service

import com.zs0760.ime.api.resp.WechatAccessTokenResp
import com.zs0760.ime.api.resp.WechatUserInfoResp
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth API (base URL https://api.weixin.qq.com/sns/): exchange a SendAuth code for an
 * access token and openid, then read the user's info with them.
 */
interface WechatService {

    @GET("oauth2/access_token")
    suspend fun getWechatAccessToken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String = GRANT_TYPE
    ): WechatAccessTokenResp

    @GET("userinfo")
    suspend fun getWechatUserInfo(
        @Query("access_token") accessToken: String,
        @Query("openid") openid: String
    ): WechatUserInfoResp

    companion object {
        /**
         * The standard OAuth 2.0 grant for exchanging an authorization code; it is sent whenever
         * the caller omits grantType.
         */
        const val GRANT_TYPE = "authorization_code"
    }
}
