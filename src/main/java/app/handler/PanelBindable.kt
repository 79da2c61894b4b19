/*
 * Kept apart from Command, so only commands that need a panel get one.
 */
package app.handler

/**
 * A command that needs the panel it was sent from. The panel hands itself over before execute.
 */
interface PanelBindable {
    fun setWebViewPanel(panel: InputView)
}
