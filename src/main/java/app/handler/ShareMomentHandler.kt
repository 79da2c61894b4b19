/*
 * Routes a JSON payload to sharing or saving moment content: type 1 handles images, type 2 handles
 * videos, and any other type shares plain text. Action 1 shares to WeChat; any other action saves
 * the media to the gallery. Image sharing waits for a background-permission check. Gallery saves
 * wait for a storage-permission check and work only on a requester that execute creates. Work is
 * launched on a main-thread coroutine scope, with decoding and file saving moved to Dispatchers.IO
 * and result toasts shown back on the main thread.
 */
package app.handler

import android.content.Context
import android.graphics.Bitmap
import app.dialog.AppUtils
import app.dialog.BgStartPermissionUtil
import app.dialog.ImageUtil
import app.dialog.Logger
import app.dialog.MediaSaver
import app.ime.support.StoragePermissionRequester
import app.json.fromJson
import com.google.gson.reflect.TypeToken
import com.zs0760.ime.IMEService
import com.zs0760.ime.R
import com.zs0760.ime.helper.model.ShareMomentInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wechat.WeChat

/**
 * 朋友圈分享处理类
 */
class ShareMomentHandler : Command, CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext = scope.coroutineContext

    /**
     * Replaced on every execute call; saveImages and saveVideo read it, so they must only run
     * after execute has set it at least once.
     */
    private lateinit var imeStoragePermissionHelper: StoragePermissionRequester

    override fun execute(context: Context, ime: IMEService, data: String) {
        imeStoragePermissionHelper = StoragePermissionRequester(context)
        
        // If parsing yields null, the command does nothing.
        val momentInfo = fromJson<ShareMomentInfo>(data, object : TypeToken<ShareMomentInfo>() {}.type) ?: return
        
        // Any type other than 1 or 2, including unknown values, falls through to text sharing.
        when (momentInfo.type) {
            1 -> handleImageShare(ime, momentInfo)
            2 -> handleVideoShare(ime, momentInfo)
            else -> shareText(momentInfo)
        }
    }

    private fun handleImageShare(
        service: IMEService,
        momentInfo: ShareMomentInfo
    ) {
        // Any action other than 1 takes the save-to-album path.
        if (momentInfo.action == 1) {// Share.
            BgStartPermissionUtil.checkBackgroundPermission(
                service,
                ShareImagesAction(momentInfo, service)
            )
        } else {// 相册.
            val context = service.applicationContext
            saveImages(context, service, momentInfo)
        }
    }

    private fun shareVideo(
        ime: IMEService,
        momentInfo: ShareMomentInfo,
        videoUrl: String
    ) {
        launch {
            //先拷贝文本
            val content = momentInfo.content

            if (!content.isNullOrEmpty()) {
                AppUtils.copyToClipboard(ime, content)
                Logger.logError("ShareMomentHandler", "shareVideo 话术已复制， $content")
                showCopiedHint(ime)
            }
            // The 1.5 s pause suspends without blocking the main thread, and the video is shared
            // afterwards whether or not any text was copied.
            delay(1500)
            WeChat.instance.shareVideo(ime, videoUrl, content ?: "")
        }
    }

    private fun showCopiedHint(service: IMEService) {
        service.showToast(
            service.getString(R.string.str_conversation_is_copied)
        )
    }

    private class ShareImagesAction(
        private val momentInfo: ShareMomentInfo,
        private val service: IMEService
    ) : () -> Unit {
        override fun invoke() {
            // Only the first image URL is shared; a null or empty list makes the action do
            // nothing.
            val imageUrl = momentInfo.images?.firstOrNull()
            if (imageUrl != null) {
                val content = momentInfo.content ?: ""
                WeChat.instance.shareFile(service, imageUrl, content)
            }
        }
    }

    private fun saveImages(context: Context, ime: IMEService, momentInfo: ShareMomentInfo) {
        // Decoding and saving start only from inside the permission callback.
        imeStoragePermissionHelper.checkStoragePermission {
            launch {
                val results = withContext(Dispatchers.IO) {
                    val saveResults = mutableListOf<Boolean>()
                    // When loadImageBitmaps returns null because there are no URLs, results stay
                    // empty and the toast reports 0 saved and 0 failed.
                    loadImageBitmaps(momentInfo)?.forEach { (fileName, bitmap) ->
                        saveResults.add(MediaSaver.instance.saveBitmapToGallery(context, bitmap, fileName))
                    }
                    saveResults
                }

                // Only decoded images are counted; for example, 3 saves returning true and 1
                // returning false produce "成功 3 张，失败 1 张", and URLs that failed to decode are in
                // neither count.
                val successCount = results.count { it }
                val failCount = results.count { !it }
                ime.showToast("保存到相册结果: 成功 $successCount 张，失败 $failCount 张")
            }
        }
    }

    private fun handleVideoShare(service: IMEService, momentInfo: ShareMomentInfo) {
        // Only the first video URL is used; a null or empty list ends the command silently.
        momentInfo.videos?.firstOrNull()?.let { videoUrl ->
            if (momentInfo.action == 1) {// Share.
                shareVideo(service, momentInfo, videoUrl)
            } else { //下载视频.
                downloadVideo(service, videoUrl)
            }
        }
    }

    private fun loadImageBitmaps(momentInfo: ShareMomentInfo): Map<String, Bitmap>? {
        val imageUrls = momentInfo.images
        if (imageUrls.isNullOrEmpty()) return null
        // Keyed by file name, so two URLs that give the same name keep only the later bitmap;
        // empty names and failed decodes are skipped, so the map can be empty but non-null.
        val bitmaps = mutableMapOf<String, Bitmap>()
        for (imageUrl in imageUrls) {
            val fileName = ImageUtil.fileNameFromUrl(imageUrl)
            if (fileName.isEmpty()) continue
            val bitmap = ImageUtil.decodeBitmap(imageUrl)
            if (bitmap != null) {
                 bitmaps[fileName] = bitmap
            }
        }
        return bitmaps
    }

    private fun shareText(momentInfo: ShareMomentInfo) {
        val content = momentInfo.content
        if(content.isNullOrEmpty())return
        WeChat.instance.shareText(content)
    }

    /**
     * The download's result callback passes the file on to saveVideo, which adds the
     * storage-permission check.
     */
    private fun downloadVideo(service: IMEService, videoUrl: String) {
        Logger.logError("ShareMomentHandler", "downloadVideo start ---- ")
        WeChat.instance.downloadFile(videoUrl) { file ->
            saveVideo(service, file)
        }
    }

    private fun saveVideo(ime: IMEService, file: File) {
        imeStoragePermissionHelper.checkStoragePermission {
            launch {
                val result = withContext(Dispatchers.IO) {
                    Logger.logError("ShareMomentHandler", "saveVideo start ---- ")
                    // Any exception while saving counts as a failure; failures show no toast, only
                    // a success does.
                    try {
                        MediaSaver.instance.saveFileToGallery(ime.applicationContext, file, file.name)
                    } catch (e: Exception) {
                        false
                    }
                }

                if (result) {
                    Logger.logError("saveVideo", "保存到相册成功")
                    ime.showToast("保存到相册成功")
                }
            }
        }
    }
}
