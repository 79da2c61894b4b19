/*
 * Gathers small platform helpers for the app's requests and update flow. The package version and
 * meta-data lookups fall back to 0 or "" instead of throwing. The Wi-Fi MAC and device string fill
 * request fields. The rest writes the clipboard and launches the installer on a downloaded APK.
 * Each helper stands alone and none keeps state.
 */
package app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.net.NetworkInterface

/**
 * App and device facts the server calls send (version, MAC address, device model), the manifest's
 * meta-data, the clipboard, and handing a downloaded APK to the system installer.
 */
object AppUtils {

    fun getVersionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // From P on, the long version code is cut to an Int; earlier releases read the old int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /** The application's <meta-data> value under key, or "" when there is none. */
    fun getMetaDataValue(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Meta-data values may be numbers or booleans, so any value is turned into its string
            // form.
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /** Opens the system installer on the APK, shared through the app's FileProvider. */
    fun installApk(context: Context, file: File) {
        // The authority must equal a provider declared as the package name plus ".fileProvider";
        // otherwise FileProvider throws.
        val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    /** The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when it can't be read. */
    fun getMacAddress(context: Context): String {
        return try {
            val wlan = NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", ignoreCase = true) }
            val address = wlan?.hardwareAddress ?: return ""
            // Each byte becomes two lowercase hex digits, negative bytes included; e.g. -1 gives
            // ff.
            address.joinToString(":") { String.format("%02x", it) }
        } catch (e: Exception) {
            ""
        }
    }

    /** Maker, model and Android release of this device. */
    fun getDeviceInfo(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"
    }

    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text puts an empty clip, replacing whatever was copied before.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
