/*
 * Handles an article-sharing command: execute parses the JSON payload into an ArticleInfo and
 * sends action 1 to a WeChat friend share, and any other action to the moment-sharing screen. Both
 * paths run as coroutines on the main scope, and when the article has text they first copy it to
 * the clipboard, show a toast and wait 1.5 seconds. The moment path may first append a sign, taken
 * from the stored folding config or fetched from the server.
 */
package app.handler

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.api.ImeService
import app.dialog.BgStartPermissionUtil
import app.dialog.AppUtils as ClipboardUtils
import app.dialog.KeyValueStore
import app.dialog.Logger
import app.json.JsonParser
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.zs0760.ime.IMEService
import com.zs0760.ime.R
import com.zs0760.ime.api.model.FoldingSignConfig
import com.zs0760.ime.helper.model.ArticleInfo
import com.zs0760.ime.ui.ShareMomentActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wechat.WeChat

class ArticleHandler : Command, CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val signClient: ImeService by lazy { ImeService() }

    /**
     * Returns the stored sign; if none is stored, fetches it and stores it as the public sign.
     */
    private suspend fun getSign(): String? {
        val mmkv = MMKV.defaultMMKV()
        // When a stored config exists it always decides the result, even if the chosen sign is
        // empty; a null isPublic counts as false and selects the personal sign.
        val config = mmkv?.decodeParcelable(
            "folding_config", FoldingSignConfig::class.java
        )
        if (config != null) {
            return if (config.isPublic == true) {
                config.publicSign
            } else {
                config.personalSign
            }
        }
        var sign = ""
        try {
            val response = signClient.getPublicSign()
            // A non-zero response code or any thrown exception yields an empty string, and nothing
            // is stored.
            if (response.code != 0) {
                return ""
            }
            sign = response.data?.content ?: ""
        } catch (e: Exception) {
            return ""
        }
        try {
            Logger.logError("ArticleHandler", "sign is $sign")

            val config = FoldingSignConfig(true, sign, "")
            // Storing this config means later calls take the stored branch above and skip the
            // network request.
            KeyValueStore.instance.putParcelable("folding_config", config)
        } catch (ignored: Exception) {
        }

        return sign
    }

    /**
     * Keeps the generic ArticleInfo type available at runtime so JsonParser can deserialize into
     * it.
     */
    private class ArticleInfoToken : TypeToken<ArticleInfo?>()

    /**
     * @param mode share scene passed to [WeChat.shareLink]
     */
    private suspend fun doShare(service: IMEService, info: ArticleInfo, mode: Int) {
        if (info.content.isNotEmpty()) {
            ClipboardUtils.copyToClipboard(service, info.content)
            showCopiedToast(service)
            // The share call only starts after the toast has been shown for 1.5 seconds.
            delay(1500)
        }
        val wxApi = WeChat.instance
        wxApi.shareLink(info.title, info.url, info.thumb, info.content, mode)
    }

    private fun shareToFriend(ime: IMEService, info: ArticleInfo) {
        launch {
            // Passes scene 0 to shareLink.
            doShare(ime, info, 0)
        }
    }

    private fun shareToMoment(service: IMEService, info: ArticleInfo) {
        launch {
            if (info.content.isNotEmpty()) {
                val sign = getSign()
                if (!sign.isNullOrEmpty()) {
                    // Appends the separator and the sign to info.content itself, so the same
                    // object carries the signed text to ShareMomentActivity.
                    info.content = info.content + "\n\u2726\u2500\u2500\u2500\u2500\u2500 \u2665\ufe0e \u2500\u2500\u2500\u2500\u2500\u2726\n" + sign
                }
                ClipboardUtils.copyToClipboard(service, info.content)
                showCopiedToast(service)
                delay(1500)
            }
            openShareMoment(service.applicationContext, info)
        }
    }

    private fun showCopiedToast(service: IMEService) {
        service.showToast(service.getString(R.string.str_conversation_is_copied))
    }

    private fun openShareMoment(context: Context, info: ArticleInfo) {
        BgStartPermissionUtil.checkBackgroundPermission(
            context
        ) {
            val intent = Intent(
                context, ShareMomentActivity::class.java
            )
            // NEW_TASK is needed because the activity is started from an application context
            // rather than an activity; CLEAR_TASK clears any existing task for it.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("articleInfo", info)
            // The activity is only started inside the permission check's callback.
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun execute(context: Context, ime: IMEService, data: String) {
        try {
            val infoToken = ArticleInfoToken().type
            val articleInfo = JsonParser.fromJson<ArticleInfo?>(data, infoToken)
            // Malformed or null JSON ends the command silently, because any parse exception is
            // also swallowed.
            if (articleInfo == null) return
            if (articleInfo.action == 1) {
                shareToFriend(ime, articleInfo)
            } else shareToMoment(ime, articleInfo)
        } catch (_: Exception) {
        }
    }

    companion object
}
