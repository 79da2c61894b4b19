/*
 * Shares a mini-program card, described by the page's JSON, through the WeChat wrapper. execute
 * parses the data synchronously. The share itself runs in a coroutine on this handler's
 * main-thread scope. CommandFactory keeps one handler, so that scope serves every message of this
 * type.
 */
package app.handler

import android.content.Context
import app.json.JsonParser
import com.google.gson.reflect.TypeToken
import com.zs0760.ime.IMEService
import com.zs0760.ime.helper.model.MiniProgramInfo
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import wechat.WeChat

/**
 * 分享小程序到微信
 */
class MiniProgramShareHandler : Command, CoroutineScope {

    /**
     * The subclass keeps MiniProgramInfo as a full type token, so JsonParser can deserialize into
     * it.
     */
    private class MiniProgramInfoToken : TypeToken<MiniProgramInfo>()

    /**
     * MainScope dispatches to the main thread, so the launched block runs after execute returns,
     * not inside it.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun execute(context: Context, ime: IMEService, data: String) {
        val infoToken = MiniProgramInfoToken().type
        // Unparseable or null JSON ends the command quietly; nothing is shared.
        val miniProgramInfo = JsonParser.fromJson<MiniProgramInfo?>(data, infoToken)
            ?: return
        launch {
            val wxApi = WeChat.instance
            // Null fields become empty strings before reaching shareMiniProgram, and the redirect
            // URL is normalized first.
            val redirectUrl = UrlNormalizer.INSTANCE.normalize(miniProgramInfo.redirect_url.orEmpty())
            // Unlike redirect_url, the thumb is not normalized. Only a null thumb is replaced.
            val sendThumb = miniProgramInfo.thumb ?: ""
            wxApi.shareMiniProgram(
                miniProgramInfo.name.orEmpty(),
                miniProgramInfo.original_id.orEmpty(),
                redirectUrl,
                sendThumb,
                miniProgramInfo.miniprogramType
            )
        }
    }
}
