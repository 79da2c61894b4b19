/*
 * Wraps the WeChat open SDK in one app-wide object. register stores the context, app id and secret
 * and creates the IWXAPI that text, link, video, mini-program and pay requests go through, so it
 * must run before any of them. File and image shares first download through HttpUtil, then start
 * WeChat's own share screens with an explicit intent. Link and mini-program shares suspend while a
 * thumbnail is fetched and shrunk on Dispatchers.Default. The class is itself a CoroutineScope
 * backed by MainScope.
 */
package wechat

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zs0760.ime.R
import com.zs0760.ime.api.model.WechatOrderModel
import app.dialog.DownloadListenerAdapter
import app.dialog.HttpUtil
import app.dialog.Logger
import app.dialog.MediaSaver
import app.dialog.MessageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import java.io.File

class WeChat private constructor() : CoroutineScope by MainScope() {

    companion object {
        // Kotlin callers read WeChat.lazyInstance or call WeChat.getLazyInstance(); Java callers
        // call Companion.getLazyInstance() or Companion.getInstance(): all give the one instance.
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: WeChat by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WeChat()
        }
        val instance: WeChat
            get() = lazyInstance

        fun getLazyInstance(): WeChat = lazyInstance
    }

    /**
     * The lateinit fields are set only by register; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appId: String
        private set
    lateinit var appSecret: String
        private set
    lateinit var api: IWXAPI
        private set
    /**
     * The stored context, not a method's context argument, is what downloadFile and
     * getDefaultThumbnail use, so shareFile and shareImage also need register to have run.
     */
    private lateinit var context: Context

    fun register(context: Context, appId: String, appSecret: String) {
        this.context = context
        this.appId = appId
        this.appSecret = appSecret

        // Passing true asks the SDK to check the app's signature; registerApp must follow with the
        // same appId before sendReq calls are made.
        api = WXAPIFactory.createWXAPI(context, appId, true)
        api.registerApp(appId)
    }

    fun downloadFile(url: String, fileName: String? = null, callback: (File) -> Unit) {
        // A null or empty fileName falls back to a name taken from the URL, so downloadFile(url)
        // and downloadFile(url, "") behave the same.
        val targetFileName = if (fileName.isNullOrEmpty()) with(HttpUtil.Companion) { fileNameFromUrl(url) } else fileName
        with(HttpUtil.Companion) { downloadFile(context, url, "/ime", targetFileName, DownloadCallback(callback)) }
    }

    fun shareFile(context: Context, fileUrl: String, content: String) {
        downloadFile(fileUrl) { file -> shareImageIntent(context, getFileUri(context, file), content) }
    }

    fun shareImage(context: Context, fileUrl: String, fileName: String? = null, content: String? = null, isImage: Boolean = false) {
        downloadFile(fileUrl, fileName) { file -> shareImageIntent(context, getFileUri(context, file), content ?: "", false, intentConfig = { intent ->
            intent.apply {
                type = if (isImage) "image/*" else "*/*"
            }
        }) }
    }

    suspend fun shareLink(title: String, webpageUrl: String, thumbUrl: String, description: String, scene: Int = SendMessageToWX.Req.WXSceneTimeline) {
        // If the thumbnail can't be decoded, the let block is skipped and no request is sent at
        // all.
        fetchBitmapData(thumbUrl)?.let {
            val webpage = WXWebpageObject().apply { this.webpageUrl = webpageUrl }
            val msg = WXMediaMessage(webpage).apply {
                this.title = title
                this.description = description
                thumbData = it
            }

            val req = SendMessageToWX.Req().apply {
                // The current millisecond time is the transaction id, so two requests built in the
                // same millisecond get the same id.
                transaction = System.currentTimeMillis().toString()
                message = msg
                this.scene = scene
            }
            api.sendReq(req)
        }
    }

    /**
     * Runs the decode and compression on Dispatchers.Default and returns to the caller's
     * dispatcher; it gives null only when decodeBitmap gives null.
     */
    private suspend fun fetchBitmapData(url: String): ByteArray? {
        return withContext(Dispatchers.Default) {
            val bitmap = with(HttpUtil.Companion) { decodeBitmap(url) } ?: return@withContext null
            // 20 * 1024 = 20480 bytes is the limit handed to compressToLimit for the thumbnail.
            MediaSaver.instance.compressToLimit(bitmap, 20 * 1024)
        }
    }

    fun shareText(content: String, scene: Int = SendMessageToWX.Req.WXSceneTimeline) {
        val textObj = WXTextObject().apply { text = content }
        val mediaMessage = WXMediaMessage().apply {
            mediaObject = textObj
            // The text is also set as the description, so the same string fills both fields.
            description = content
        }
        val req = SendMessageToWX.Req().apply {
            transaction = System.currentTimeMillis().toString()
            message = mediaMessage
            this.scene = scene
        }
        api.sendReq(req)
    }

    fun shareVideo(context: Context, fileUrl: String, content: String = "", scene: Int = SendMessageToWX.Req.WXSceneTimeline) {
        // The video is shared by URL only; nothing is downloaded, and the thumbnail always comes
        // from the app icon resource.
        val video = WXVideoObject().apply { videoUrl = fileUrl }
        val msg = WXMediaMessage(video)

        msg.title = context.getString(R.string.str_share_video_from_kaidan)
        msg.description = content
        val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_kaidan)
        msg.thumbData = MediaSaver.instance.bitmapToBytes(bmp,true)

        val req = SendMessageToWX.Req().apply {
            transaction = System.currentTimeMillis().toString()
            message = msg
            this.scene = scene
        }
        api.sendReq(req)
    }

    fun launchMiniProgram(originalId: String, redirectUrl: String, type: Int) {
        val launchMiniProgram = WXLaunchMiniProgram.Req().apply {
            userName = originalId
            path = redirectUrl
            // type 1 or 2 passes through; any other value, e.g. 5, becomes 0.
            miniprogramType = toMiniProgramType(type)
        }
        api.sendReq(launchMiniProgram)
    }

    suspend fun shareMiniProgram(title: String, userName: String, webpageUrl: String, thumbUrl: String, type: Int) {
        val miniObj = WXMiniProgramObject().apply {
            this.webpageUrl = webpageUrl
            miniprogramType = toMiniProgramType(type)
            this.userName = userName
            // The same webpageUrl is used as both the fallback page and the mini-program path.
            path = webpageUrl
        }

        val msg = WXMediaMessage(miniObj).apply {
            this.title = title
            description = title
            // An empty thumbUrl skips the network; a failed fetch also falls back, so thumbData is
            // set from the icon resource in both cases.
            if (thumbUrl.isEmpty()) {
                thumbData = getDefaultThumbnail()
            } else {
                thumbData = fetchBitmapData(thumbUrl) ?: getDefaultThumbnail()
            }
        }

        val req = SendMessageToWX.Req().apply {
            transaction = System.currentTimeMillis().toString()
            message = msg
            // Mini-program cards always go to a chat session; unlike the other share methods there
            // is no scene parameter.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        api.sendReq(req)
    }

    private fun getDefaultThumbnail(): ByteArray? {
        val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.icon_kaidan)
        return MediaSaver.instance.bitmapToBytes(bmp, true)
    }

    // 1 = test, 2 = preview, anything else = release
    private fun toMiniProgramType(type: Int): Int {
        return when (type) {
            1 -> 1
            2 -> 2
            else -> 0
        }
    }

    fun getFileUri(context: Context, picFile: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", picFile)
        } else {
            Uri.fromFile(picFile)
        }
    }

    fun openWeChat(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                // getLaunchIntentForPackage returns null when WeChat isn't installed; the !! then
                // throws NullPointerException, which the catch below turns into a toast.
                setComponent(context.packageManager.getLaunchIntentForPackage("com.tencent.mm")!!.component)
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            MessageUtils.showToast(context, "微信未安装", 0)
        }
    }

    fun payWithOrder(orderModel: WechatOrderModel) {
        val payReq = PayReq().apply {
            // Fields are copied from the order unchanged, so sign must already match these values
            // as given.
            appId = orderModel.appId
            partnerId = orderModel.partnerId
            prepayId = orderModel.prepayId
            nonceStr = orderModel.nonceStr
            timeStamp = orderModel.timeStamp
            sign = orderModel.sign
            packageValue = "Sign=WXPay"
        }
        api.sendReq(payReq)
    }

    /**
     * Only onComplete is overridden, so the callback runs only for a finished download; other
     * events keep DownloadListenerAdapter's behavior.
     */
    class DownloadCallback(private val callback: (File) -> Unit) : DownloadListenerAdapter() {
        override fun onComplete(file: File) {
            callback(file)
        }
    }

    fun shareImageIntent(context: Context, uri: Uri, content: String, isTimeline: Boolean = true, intentConfig: (Intent) -> Intent = { it }) {
        Intent().apply {
            val activityName = if (isTimeline) {
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"
            } else {
                "com.tencent.mm.ui.tools.ShareImgUI"
            }
            // The explicit component targets WeChat's timeline or image-share activity directly
            // rather than showing a chooser.
            component = ComponentName("com.tencent.mm", activityName)
            action = Intent.ACTION_SEND
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)

            if (content.isNotEmpty()) {
                putExtra("Kdescription", content)
            }

        }.let(intentConfig).apply {
            // NEW_TASK lets the start succeed when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Logger.logError("WeChat", "shareImageToWxTimeline uri is $uri , content is $content")
            context.startActivity(this)
        }
    }
}
