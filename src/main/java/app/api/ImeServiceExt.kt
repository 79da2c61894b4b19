package app.api

import com.zs0760.ime.api.model.AuthResult
import com.zs0760.ime.api.resp.BaseResp

/**
 * Login with the five values a phone login has; the optional WeChat fields of
 * [ImeService.authenticate] are sent empty (as ImeService.authenticate$default does for Java).
 */
suspend fun ImeService.authenticateWithDefaults(
    type: String,
    token: String,
    mac: String,
    deviceInfo: String,
    clipboard: String
): BaseResp<AuthResult> = authenticate(type, token, mac, deviceInfo, clipboard, "", "", "", "", "")
