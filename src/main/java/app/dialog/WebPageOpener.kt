/*
 * Hands the url to whichever app handles ACTION_VIEW for it. When none is installed, a short toast
 * says no browser was found, instead of the exception escaping.
 */
package app.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens a web page (the privacy and service agreements) in the device's browser. */
object WebPageOpener {

    fun openWebPage(activity: Activity, url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            MessageUtils.showToast(activity, "未找到可打开网页的浏览器", Toast.LENGTH_SHORT)
        }
    }
}
