/*
 * Fires one use-log request per tracked event on its own MainScope, never waits for it, and only
 * logs a failure. release cancels the running reports but keeps the scope's job, so track works
 * again afterwards.
 */
package viewmodel

import app.api.ImeService
import app.dialog.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Reports the use of keyboard features ("data_resource", "chatai", "timeline_anti_fold", ...) to
 * the server's use log. ImeService skips the report while nobody is logged in.
 */
class EventTracker : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Created on the first track, so a tracker that never reports builds no service.
     */
    private val service by lazy { ImeService() }

    fun track(event: String) {
        launch {
            try {
                service.recordUseLog(event)
            } catch (e: Exception) {
                Logger.logError("EventTracker", "track $event failed: ${e.message}")
            }
        }
    }

    /**
     * Stops the reports still running; called when the candidate bar is detached. The tracker
     * stays usable, since the bar keeps it when it is attached again.
     */
    fun release() {
        scope.coroutineContext.cancelChildren()
    }
}
