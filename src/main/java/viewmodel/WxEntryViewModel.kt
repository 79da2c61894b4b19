/*
 * Exchanges a WeChat authorization code for an access token and openid, then fetches the user's
 * profile, reporting the outcome as an integer status on result. getWechatAccessToken drives this
 * chain on a main-dispatcher scope the object owns, and cancelScope stops any pending request.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.WechatApi
import com.zs0760.ime.api.resp.WechatUserInfoResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import wechat.WeChat
import kotlin.coroutines.CoroutineContext

class WxEntryViewModel : CoroutineScope {
    var userInfo: WechatUserInfoResp? = null
        private set

    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Status is 0 until an attempt finishes, 1 when userInfo was stored, and -1 on any failure,
     * including exceptions thrown by either request.
     */
    private val resultData = MutableLiveData(0)
    val result: LiveData<Int> = resultData

    private val api by lazy { WechatApi() }

    /**
     * 获取用户信息
     */
    private suspend fun getWechatUserInfo(accessToken: String, openid: String) {
        val resp = api.getWechatUserInfo(accessToken, openid)
        // An empty unionid counts as failure, so userInfo keeps its earlier value and -1 is
        // posted.
        if (resp.unionid.isNotEmpty()) {
            userInfo = resp
            resultData.postValue(1)
        } else
            resultData.postValue(-1)
    }

    fun getWechatAccessToken(code: String) {
        launch {
            try {
                val appId = WeChat.instance.appId
                val appSecret = WeChat.instance.appSecret
                val resp = api.getWechatAccessToken(appId, appSecret, code)
                val accessToken = resp.access_token
                if (accessToken?.isNotEmpty() == true) {
                    val openId = resp.openid
                    if (openId?.isNotEmpty() == true) {
                        getWechatUserInfo(accessToken, openId)
                        // Returning here keeps the fallback -1 below from overwriting the status
                        // posted by getWechatUserInfo.
                        return@launch
                    }
                }
                resultData.postValue(-1)
            } catch (e: Exception) {
                resultData.postValue(-1)
            }
        }
    }

    fun cancelScope() {
        cancel()
    }
}
