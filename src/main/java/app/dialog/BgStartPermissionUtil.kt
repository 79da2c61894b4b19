/*
 * Runs an action that opens a screen from the background, or asks for the permission that allows
 * it. checkBackgroundPermission runs the action at once when canStartFromBackground allows it.
 * Otherwise it shows the request and sends the user to a settings screen through
 * openPermissionSettings. On a denial the action is not run or kept, so the caller has to trigger
 * it again. On any manufacturer other than Xiaomi the check always passes.
 */
package app.dialog

import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.widget.Toast

/**
 * Screens are opened from the keyboard and from broadcasts, that is from the background. Some ROMs
 * (MIUI) hold that behind a permission of their own, "start in background" (app op 10021): the action
 * runs when it is allowed, otherwise the user is asked to allow it in the app's permission settings.
 */
object BgStartPermissionUtil {
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    fun checkBackgroundPermission(context: Context, action: () -> Unit) {
        if (canStartFromBackground(context)) {
            action()
            return
        }
        val message = "请在应用权限设置中开启“后台弹出界面”权限，以便从输入法打开应用页面"
        // A live activity can host a dialog, and settings open only when the user taps its button.
        // Any other context, or a finishing activity, gets a long toast and goes to settings
        // straight away.
        if (context is Activity && !context.isFinishing) {
            DialogHelper.showOkDialog(context, message, "去开启") { openPermissionSettings(context) }
        } else {
            MessageUtils.showToast(context, message, Toast.LENGTH_LONG)
            openPermissionSettings(context)
        }
    }

    /** Allowed unless a MIUI device says the app op is not allowed. */
    private fun canStartFromBackground(context: Context): Boolean {
        if (!Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) return true
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // checkOpNoThrow is looked up by reflection. If the method is missing or the call
            // throws, the catch counts the permission as granted, so the action runs.
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            val mode = method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.packageName) as Int
            // Any mode other than MODE_ALLOWED counts as denied and leads to the request.
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            true
        }
    }

    private fun openPermissionSettings(context: Context) {
        val miuiEditor = Intent("miui.intent.action.APP_PERM_EDITOR")
            .putExtra("extra_pkgname", context.packageName)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        // The MIUI permission editor is tried before the standard app-details screen. The first
        // one that starts ends the loop, and if neither exists nothing opens.
        for (intent in listOf(miuiEditor, details)) {
            // A context that is not an activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return
            } catch (e: ActivityNotFoundException) {
                // Not this ROM's screen: try the next one.
            }
        }
    }
}
