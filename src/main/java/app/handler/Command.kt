package app.handler

import android.content.Context
import com.zs0760.ime.IMEService

/**
 * One command of the web panels' bridge: the page sends `{type, data}`, CommandFactory picks the
 * command for the type, and the panel runs it with the message's data.
 */
interface Command {
    /**
     * @param mContext the panel's context
     * @param imeService the keyboard service that hosts the panel
     * @param message the message's `data`, as a string ("" when the page sent none)
     */
    fun execute(mContext: Context, imeService: IMEService, message: String)
}
