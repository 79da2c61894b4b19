/*
 * Holds an access-token reply: an optional error code and message, plus the token and openid.
 */
package com.zs0760.ime.api.resp

data class WechatAccessTokenResp(
    var errcode: Int?,
    val errmsg: String?,
    val access_token: String?,
    val openid: String?
)
