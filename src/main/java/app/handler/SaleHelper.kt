/*
 * Starts the pay page, and the kind of context decides how. Only an activity start yields a result
 * under REQUEST_PAY.
 */
package app.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zs0760.ime.ui.SaleLetterActivity

/**
 * Opens the sale letter (the pay page).
 */
object SaleHelper {

    /** LoginActivity reads the pay page's result (a refreshed authResult) under this code. */
    const val REQUEST_PAY = 100

    /**
     * From an activity the page opens for a result; from the keyboard service or any other
     * context it opens in a new task.
     */
    @JvmStatic
    fun openSaleLetter(context: Context) {
        val intent = Intent(context, SaleLetterActivity::class.java)
        if (context is Activity) {
            context.startActivityForResult(intent, REQUEST_PAY)
        } else {
            // Without an activity, the page needs a new task, and no one receives its result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
