/*
 * One-method callback that receives the flag before execute runs.
 */
package app.handler

/**
 * Receives an on/off flag of the message before the command runs (the page's `showKeypad`).
 */
interface BooleanListener {
    fun onStateChanged(enabled: Boolean)
}
