/*
 * Runs its requests as independent coroutines on one MainScope, and each catches and logs its own
 * failure. refresh gates the periodic work behind a login check and the throttle timestamp, then
 * starts four requests that may finish in any order. Results go to UpdateChecker, the dictionary
 * database, App's stored state and the team-share callback. release cancels the scope for good, so
 * the model cannot be used after it.
 */
package viewmodel

import android.os.SystemClock
import app.api.ImeService
import app.dialog.Logger
import app.dictionary.DictionaryDatabase
import app.ime.support.UpdateChecker
import com.zs0760.ime.App
import com.zs0760.ime.IMEService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The keyboard's own server work, driven by IMEService on each input start: the use log, and
 * (at most every [REFRESH_INTERVAL_MS], while logged in) the silent update check, the AI prompt
 * triggers into the dictionary database, the "prevent folding" permission and the user's orgs.
 * When the user's org turns team share on, the keyboard opens the team share page once.
 */
class ImeServiceModel(
    private val ime: IMEService,
    private val updateChecker: UpdateChecker
) : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val service by lazy { ImeService() }

    /** The "prevent folding" permission is fetched and stored as the moment panel's model does it. */
    private val momentModel by lazy { MomentDisposeModel() }

    /**
     * Optional: when team share turns on and no callback is set, only the stored user is updated.
     */
    private var onTeamShare: (() -> Unit)? = null

    /** Uptime of the last refresh; 0 means never, so the first input start refreshes. */
    private var lastRefresh = 0L

    fun setOnTeamShare(action: () -> Unit) {
        onTeamShare = action
    }

    /** Records that the keyboard was opened (ImeService skips it while logged out). */
    fun onStart() {
        launch {
            try {
                service.recordUseLog(USE_LOG_START)
            } catch (e: Exception) {
                Logger.logError(TAG, "recordUseLog exception ${e.message}")
            }
        }
    }

    fun refresh() {
        if (App.getInstance().authResult == null) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Example: after a refresh at 1,000,000 ms uptime, a call at 2,500,000 ms returns here,
        // and a call at 2,800,000 ms (exactly 1,800,000 later) runs again.
        if (lastRefresh != 0L && now - lastRefresh < REFRESH_INTERVAL_MS) {
            return
        }
        // Set before the requests start, so a refresh whose requests all fail still waits the full
        // interval before the next try.
        lastRefresh = now
        checkVersion()
        syncAiTriggers()
        // Runs in momentModel's own scope, not this one, so release clears it separately.
        momentModel.fetchFoldingPermission()
        checkTeamShare()
    }

    /** UpdateChecker is silent: it only speaks up when a newer version exists. */
    private fun checkVersion() {
        launch {
            try {
                val response = service.checkVersion()
                if (response.code == 0) {
                    updateChecker.checkUpdate(response.data?.version)
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "checkVersion exception ${e.message}")
            }
        }
    }

    /** The triggers are replaced only when the server's version is newer than the stored one. */
    private fun syncAiTriggers() {
        launch {
            try {
                val response = service.getAiTriggerInfo()
                if (response.code == 0) {
                    // A success with no data leaves the stored triggers untouched.
                    val data = response.data ?: return@launch
                    // The database write moves to the IO dispatcher, and the coroutine returns to
                    // main afterwards.
                    withContext(Dispatchers.IO) {
                        DictionaryDatabase.getDatabase(ime).aiTriggerDao().updateTriggers(data)
                    }
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "syncAiTriggers exception ${e.message}")
            }
        }
    }

    /**
     * Reads the user's orgs; when the org config turns team share on (the stored user had it
     * off), the stored user is updated and the team share page opened.
     */
    private fun checkTeamShare() {
        launch {
            try {
                val response = service.getOrgInfo()
                if (response.code != 0) {
                    return@launch
                }
                // A missing config counts as team share off (0).
                val openTeamShare = response.data?.config?.openTeamShare ?: 0
                val authResult = App.getInstance().authResult ?: return@launch
                val user = authResult.user ?: return@launch
                if (user.openTeamShare == openTeamShare) {
                    return@launch
                }
                user.openTeamShare = openTeamShare
                App.getInstance().authResult = authResult
                // Only a change to 1 opens the page, and a change to 0 only updates the user. The
                // stored value now matches the server, so later refreshes do not open the page
                // again.
                if (openTeamShare == 1) {
                    onTeamShare?.invoke()
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "checkTeamShare exception ${e.message}")
            }
        }
    }

    /** Ends every request; called when the keyboard service is destroyed. */
    fun release() {
        onTeamShare = null
        momentModel.clear()
        // Cancels the scope's job itself, unlike the children-only cancels elsewhere, so later
        // launches on this model never run.
        scope.cancel()
    }

    companion object {
        private const val TAG = "ImeServiceModel"

        /** The use log's action for an input start. */
        private const val USE_LOG_START = "keyboard_start"

        /** Half an hour between two refreshes. */
        private const val REFRESH_INTERVAL_MS = 30 * 60 * 1000L
    }
}
