package app.dialog

import android.graphics.Bitmap

/** Image download helpers over HttpUtil; decodeBitmap blocks, so callers run it off the main thread. */
object ImageUtil {

    /** The last path segment of url, without its query. */
    fun fileNameFromUrl(url: String): String = with(HttpUtil.Companion) { fileNameFromUrl(url) }

    /** The image at url, or null when it can't be fetched or decoded. */
    fun decodeBitmap(url: String?): Bitmap? = with(HttpUtil.Companion) { decodeBitmap(url) }
}
