/*
 * Commits each text received through execute inside a main-scope coroutine, then, while enabled,
 * waits 800 ms and shows the candidate window; onStateChanged toggles that flag.
 */
package app.handler

import android.content.Context
import com.zs0760.ime.IMEService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Commits the received text and, while enabled, shows the candidate window after a short delay.
 */
class TextCommitEventHandler : Command, CoroutineScope, BooleanListener {
    private val scope = MainScope()
    override val coroutineContext = scope.coroutineContext
    private var enabled = true

    override fun onStateChanged(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun commitText(ime: IMEService, text: String) {
        launch {
            ime.commitString(text)
            // The flag is read after committing, so disabling skips only the candidate window and
            // never the commit itself.
            if (!enabled) return@launch

            delay(800)
            ime.showCandidateWindow()
        }
    }

    override fun execute(context: Context, ime: IMEService, data: String) {
        commitText(ime, data)
    }
}
