package com.zs0760.ime.api.model

/**
 * What the web pages get from the bridge's jsGetAuthInfo() as JSON: the user's phone number, the
 * access token (the key keeps the server's spelling "acess_token") and the app's version code.
 */
data class JsAuthInfo(
    val phone_number: String?,
    val acess_token: String,
    var new_version: Int = 0
)
