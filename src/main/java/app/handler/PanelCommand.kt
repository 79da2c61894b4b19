/*
 * Gives subclasses getPanel, the panel from the last setWebViewPanel call. Each subclass casts it
 * to the panel type it acts on.
 */
package app.handler

import java.lang.ref.WeakReference

/**
 * A command that acts on the panel which sent it. The panel is held weakly, so a command kept by
 * CommandFactory never keeps a removed panel alive.
 */
abstract class PanelCommand : Command, PanelBindable {

    private var panelRef: WeakReference<InputView>? = null

    override fun setWebViewPanel(panel: InputView) {
        panelRef = WeakReference(panel)
    }

    /** The panel set last, or null when none was set or it is gone. */
    fun getPanel(): InputView? = panelRef?.get()
}
