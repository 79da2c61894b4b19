package app.panel

import android.view.View

/**
 * A panel that the keyboard lays over its keys (IMEService.addSpecialView) and removes again.
 */
interface PanelView {
    /** The panel's own view, to add to the keyboard's container. */
    fun asView(): View
}
