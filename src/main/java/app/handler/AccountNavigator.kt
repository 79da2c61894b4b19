/*
 * Routes the keyboard's account actions to their screens. Login and sign config are started
 * through start. The pay page goes through SaleHelper, which decides on its own how to start it.
 */
package app.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zs0760.ime.ui.LoginActivity
import com.zs0760.ime.ui.SignConfigActivity

/**
 * Opens the account screens from the keyboard's panels and dialogs. Those callers hold the
 * service's context, which has no task of its own, so the screens open in a new task there.
 */
object AccountNavigator {

    /** The same object, for the Java callers that use `AccountNavigator.instance`. */
    @JvmField
    val instance: AccountNavigator = this

    /** Opens the login screen. */
    fun openLogin(context: Context) {
        start(context, Intent(context, LoginActivity::class.java))
    }

    /** Opens the pay page (the sale letter). */
    fun openPayPage(context: Context) {
        SaleHelper.openSaleLetter(context)
    }

    /** Opens the folding-sign settings. */
    fun openSignConfig(context: Context) {
        start(context, Intent(context, SignConfigActivity::class.java))
    }

    private fun start(context: Context, intent: Intent) {
        // Without this flag, starting an activity from the service context fails. An activity
        // context keeps the screen in its own task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
