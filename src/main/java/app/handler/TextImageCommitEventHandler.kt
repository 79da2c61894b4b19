/*
 * Turns a JSON command into a TextImageInfo and, by its action code, sends text and images into
 * the current editor, shares them through WeChat, or saves them to the gallery. Image loading and
 * saving run on Dispatchers.IO inside coroutines launched on the class's main scope, and results
 * return to the IME on the main thread. loadBitmaps feeds saveBitmapsToFiles, firstImageSharePath
 * and mergeImagesToFile, and these feed the send and share paths. A single GIF skips bitmap
 * decoding for both sending and saving. In a chat editor the text is committed and sent directly;
 * elsewhere a choice dialog starts a WeChat share.
 */
package app.handler

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.inputmethod.EditorInfo
import androidx.core.view.GravityCompat
import app.dialog.AppUtils
import app.dialog.BgStartPermissionUtil
import app.dialog.EditorInfoUtils
import app.dialog.HttpUtil
import app.dialog.Logger
import app.dialog.MediaSaver
import app.ime.support.StoragePermissionRequester
import app.json.fromJson
import com.google.gson.reflect.TypeToken
import com.zs0760.ime.IMEService
import com.zs0760.ime.R
import com.zs0760.ime.helper.model.TextImageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import wechat.WeChat

/**
 * Launched coroutines use the delegated MainScope, so they start on the main thread and switch to
 * IO only inside withContext.
 */
class TextImageCommitEventHandler : Command, CoroutineScope by MainScope() {
    class InfoTypeToken : TypeToken<TextImageInfo>() {
    }

    /**
     * Holds the last choice dialog so that a request arriving while it is still showing is
     * ignored.
     */
    private var shareDialog: Dialog? = null
    /**
     * Set on every execute call; the save paths read it, so using them before execute throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imeStoragePermissionHelper: StoragePermissionRequester
    override fun execute(context: Context, ime: IMEService, data: String) {
        imeStoragePermissionHelper = StoragePermissionRequester(context)
        val infoType = InfoTypeToken().type
        // A payload that fails to parse returns here, and an action code other than 1, 2 or 3 does
        // nothing.
        val info = data.fromJson<TextImageInfo>(infoType) ?: return
        when (info.action) {
            // one-key send
            1 -> handleOneKeySend(context, ime, info)
            // send merged long image
            2 -> sendLongImage(context, ime, info)
            // save images to gallery
            3 -> saveImagesWithPermission(context, ime, info)
        }
    }

    /**
     * Returns true and shows the notice only for two or more images; a null list counts as zero.
     */
    private fun warnIfMultipleImages(ime: IMEService, info: TextImageInfo): Boolean {
        if ((info.images?.size ?: 0) > 1) {
            DialogHelper.INSTANCE.showMessageDialog(
                ime,
                ime.getString(R.string.str_two_more_images_moment),
                ime.getString(R.string.str_i_know),
                "", true,
                false, GravityCompat.START, null
            )
            return true
        }
        return false
    }


    /**
     * Keys are file names taken from the URLs. A URL with an empty name or a failed decode is
     * skipped, and a repeated name overwrites the earlier bitmap. Returns null only for a null or
     * empty list; otherwise it may return an empty map. Callers here run it on Dispatchers.IO.
     */
    private fun loadBitmaps(info: TextImageInfo): Map<String, Bitmap>? {
        val images = info.images.orEmpty()
        if (images.isEmpty()) return null
        val result = mutableMapOf<String, Bitmap>()
        images.forEach { url ->
            val key = with(HttpUtil.Companion) { fileNameFromUrl(url) }
            if (key.isEmpty()) return@forEach
            val bitmap = with(HttpUtil.Companion) { decodeBitmap(url) } ?: return@forEach
            result[key] = bitmap
        }
        return result
    }

    /**
     * Only non-empty save results are kept. For example, three URLs where one fails to decode and
     * one save returns "" give a map with one entry. Null means there were no images at all.
     */
    private fun saveBitmapsToFiles(context: Context, info: TextImageInfo): Map<String, String>? {
        val result = mutableMapOf<String, String>()
        val bitmaps = loadBitmaps(info) ?: return null
        bitmaps.forEach { (key, bitmap) ->
            val uriString = MediaSaver.instance.saveBitmapToDownloads(context, key, bitmap)
            if (uriString.isNotEmpty()) {
                Logger.logError(TAG, "item key is $key")
                result[key] = uriString
            }
        }
        return result
    }

    /**
     * Builds a copy holding only the first URL, so only that image is downloaded and saved.
     * Returns "" when there are no images or the save fails.
     */
    private fun firstImageSharePath(context: Context, info: TextImageInfo): String {
        val singleInfo = TextImageInfo(
            content = info.content,
            images = null,
            action = null
        )
        val first = info.images?.firstOrNull() ?: return ""
        singleInfo.images = listOf(first)
        val saved = saveBitmapsToFiles(context, singleInfo)
        return saved?.values?.firstOrNull().orEmpty()
    }

    /**
     * mutableMapOf keeps insertion order, so images are stacked in URL order, minus skipped and
     * duplicate names. The output file is named with the current time in milliseconds.
     */
    private fun mergeImagesToFile(context: Context, info: TextImageInfo): String {
        val bitmaps = loadBitmaps(info)?.values?.toList() ?: return ""
        val merged = MediaSaver.instance.mergeVertically(bitmaps)
        return MediaSaver.instance.saveBitmapToDownloads(
            context,
            "${System.currentTimeMillis()}.jpg",
            merged
        )
    }

    /**
     * Returns true as soon as the single-GIF case applies, before permission is granted, so the
     * caller never takes the bitmap path. The GIF stream is passed on as is and is not decoded to
     * a Bitmap.
     */
    private fun saveGifWithPermission(context: Context, ime: IMEService, info: TextImageInfo): Boolean {
        if (!isSingleGif(info)) return false
        val url = info.images.orEmpty().last()
        imeStoragePermissionHelper.checkStoragePermission {
            launch {
                val saved = withContext(Dispatchers.IO) {
                    // With no stream, the block yields false and the toast reports failure.
                    val stream = with(HttpUtil.Companion) { openStream(url) } ?: return@withContext false
                    val fileName = with(HttpUtil.Companion) { fileNameFromUrl(url) }
                    MediaSaver.instance.saveStreamToGallery(context, stream, fileName, null, false)
                }
                ime.showToast("保存到相册结果: ${if (saved) "成功" else "失败"}")
            }
        }
        return true
    }

    /**
     * Any text is committed and sent first, then an 800 ms pause comes before the GIF share, which
     * runs only after the background-start permission check.
     */
    private fun shareGifOnly(context: Context, ime: IMEService, info: TextImageInfo): Boolean {
        if (!isSingleGif(info)) return false
        val gifPath = info.images.orEmpty().last()
        val share = info.content.orEmpty()
        Logger.logError(TAG, "oneGif share url is $gifPath , content is $share")
        launch {
            if (share.isNotEmpty()) {
                ime.commitString(share)
                ime.performEditorAction(EditorInfo.IME_ACTION_SEND)
                delay(800)
            }
            BgStartPermissionUtil.checkBackgroundPermission(context) {
                WeChat.instance.shareImage(context, gifPath)
            }
        }
        return true
    }

    /**
     * True only for exactly one URL ending in .gif, ignoring case: "a.GIF" passes, two GIFs do
     * not.
     */
    private fun isSingleGif(info: TextImageInfo): Boolean {
        if ((info.images?.size ?: 0) != 1) return false
        return info.images!!.last().endsWith(".gif", ignoreCase = true)
    }


    /**
     * The text is committed and sent even when no image was saved. Saved URIs are offered through
     * the prediction list 800 ms later.
     */
    private fun handleOneKeySend(context: Context, ime: IMEService, info: TextImageInfo) {
        if (shareGifOnly(context, ime, info)) return
        val editorInfo = ime.currentInputEditorInfo
        if (EditorInfoUtils.instance.isChatEditor(editorInfo)) {
            launch {
                val result = withContext(Dispatchers.IO) {
                    saveBitmapsToFiles(context, info)
                }
                ime.commitString(info.content)
                ime.performEditorAction(EditorInfo.IME_ACTION_SEND)
                if (result == null || result.isEmpty()) return@launch
                delay(800)
                ime.setPredictList(result.values.toList())
            }
        } else {
            showChooseShareDialog(ime, info, isLongImage = false)
        }
    }

    private fun saveImagesWithPermission(context: Context, ime: IMEService, info: TextImageInfo) {
        if (saveGifWithPermission(context, ime, info)) return
        imeStoragePermissionHelper.checkStoragePermission {
            launch {
                val result = withContext(Dispatchers.IO) {
                    // With no images, the list is empty and the toast reports zero for both
                    // counts.
                    val map = loadBitmaps(info) ?: return@withContext emptyList()
                    map.map { (key, bitmap) ->
                        MediaSaver.instance.saveBitmapToGallery(context, bitmap, key)
                    }
                }
                // Failed decodes are dropped in loadBitmaps and never counted. For example, four
                // URLs with one bad download give three results, and only failed gallery saves
                // count as failures.
                val successCount = result.count { it }
                val failCount = result.count { !it }
                ime.showToast("保存到相册结果: 成功 $successCount 张，失败 $failCount 张")
            }
        }
    }

    private fun sendLongImage(context: Context, ime: IMEService, info: TextImageInfo) {
        val editorInfo = ime.currentInputEditorInfo
        if (EditorInfoUtils.instance.isChatEditor(editorInfo)) {
            launch {
                val path = withContext(Dispatchers.IO) {
                    mergeImagesToFile(context, info)
                }
                // An empty path stops the send before any text is committed, which one-key send
                // does not do.
                if (path.isEmpty()) return@launch
                ime.commitString(info.content)
                ime.performEditorAction(EditorInfo.IME_ACTION_SEND)
                delay(800)
                // The merged file's path or URI is committed as text after the 800 ms pause.
                ime.commitString(path)
            }
        } else {
            showChooseShareDialog(ime, info, isLongImage = true)
        }
    }

    private fun showChooseShareDialog(ime: IMEService, info: TextImageInfo, isLongImage: Boolean) {
        if (shareDialog?.isShowing == true) return
        // The dialog's choice is passed on as isTimeline for the share intent.
        shareDialog = DialogHelper.INSTANCE.showChoiceDialog(
            ime
        ) { choice ->
            launch {
                val context = ime.applicationContext
                val sharePath = withContext(Dispatchers.IO) {
                    if (isLongImage) {
                        mergeImagesToFile(context, info)
                    } else {
                        firstImageSharePath(context, info)
                    }
                }
                if (sharePath.isEmpty()) return@launch
                val share = info.content.orEmpty()
                // The text is copied before the multi-image check, so it stays on the clipboard
                // even when the share stops. A long image is one merged file, so it is not checked.
                AppUtils.copyToClipboard(context, share)
                if (!isLongImage && warnIfMultipleImages(ime, info)) return@launch
                ime.showToast(ime.getString(R.string.str_conversation_is_copied))
                // The share intent starts 1500 ms after the copied-text toast.
                delay(1500)
                // MediaSaver results that are already content URIs are parsed directly; any other
                // string is treated as a file path and converted through getFileUri.
                val uri = if (sharePath.startsWith("content://")) {
                    Uri.parse(sharePath)
                } else {
                    WeChat.instance.getFileUri(context, File(sharePath))
                }
                WeChat.instance.shareImageIntent(
                    context = context,
                    uri = uri,
                    content = share,
                    isTimeline = choice
                )
            }
        }
    }

    companion object {
        /**
         * Tag used for the Logger calls in this class.
         */
        private const val TAG = "TextImageCommitEventHandler"
    }
}
