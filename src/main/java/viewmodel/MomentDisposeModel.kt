/*
 * Combines network requests, which run on its own MainScope and land in App's stored state, the
 * key-value store or callbacks, with plain text helpers that use no network. Each request catches
 * and logs its failures and writes only when the server answers code 0, so stale data stays until
 * a later success. The config under FOLDING_CONFIG is shared: fetchPublicSign writes its public
 * signature, appendFoldingSign reads it, and its other fields are kept as read. clear cancels only
 * children, so the model stays usable.
 */
package viewmodel

import app.api.ImeService
import app.dialog.KeyValueStore
import app.dialog.Logger
import com.zs0760.ime.App
import com.zs0760.ime.api.model.FoldingSignConfig
import com.zs0760.ime.api.model.SuggestRewardInfo
import com.zs0760.ime.helper.model.CourseContentInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The model behind the moment ("prevent folding") panel: its course page, the user's permission,
 * the refreshed user data, the org's public folding signature (kept under "folding_config") and
 * the two ways of pasting a text into a Moments post.
 */
class MomentDisposeModel : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val service by lazy { ImeService() }

    /** The panel's course page, null until queryFoldingCourse has answered. */
    var courseContent: CourseContentInfo? = null
        private set

    /**
     * Each call starts a new request; a failed or nonzero answer keeps the earlier courseContent.
     */
    fun queryFoldingCourse() {
        launch {
            try {
                val response = service.getCourseContent()
                if (response.code == 0) {
                    courseContent = response.data
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "queryFoldingCourse exception ${e.message}")
            }
        }
    }

    /** Stores whether the user may use "prevent folding" (App.getMomentFolding). */
    fun fetchFoldingPermission() {
        launch {
            try {
                val response = service.getMomentPerm()
                if (response.code == 0) {
                    // A success with no data leaves the stored permission as it was.
                    val perm = response.data ?: return@launch
                    App.getInstance().setMomentFolding(perm.momentFolding)
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "fetchFoldingPermission exception ${e.message}")
            }
        }
    }

    /** Merges the server's current user data and orgs into the stored AuthResult. */
    fun refreshUserInfo() {
        launch {
            try {
                val response = service.getOrgInfo()
                if (response.code != 0) {
                    return@launch
                }
                val orgInfo = response.data
                val orgList = orgInfo?.list
                // No orgs leaves the stored user untouched, even when the user's fields changed on
                // the server.
                if (orgList.isNullOrEmpty()) {
                    return@launch
                }
                val authResult = App.getInstance().authResult
                val user = authResult?.user ?: return@launch
                // Missing user fields become empty strings and overwrite what was stored.
                user.full_name = orgInfo.user?.full_name ?: ""
                user.phone_number = orgInfo.user?.phone_number ?: ""
                user.head_img = orgInfo.user?.head_img ?: ""
                // org_status is 2 for more than one org and 1 for exactly one; for example, three
                // orgs give 2.
                user.org_status = if (orgList.size > 1) 2 else 1
                // Copied into a new mutable list, so later changes to org_list2 do not reach the
                // response's list.
                user.org_list2 = orgList.toMutableList()
                // A missing config turns both switches off (0).
                user.distributionSwitch = orgInfo.config?.distributionSwitch ?: 0
                user.openTeamShare = orgInfo.config?.openTeamShare ?: 0
                App.getInstance().authResult = authResult
            } catch (e: Exception) {
                Logger.logError(TAG, "refreshUserInfo exception ${e.message}")
            }
        }
    }

    /**
     * Fetches the org's public folding signature into "folding_config", keeping the user's choice
     * and personal signature. Without [force] a stored public signature is kept as it is.
     */
    fun fetchPublicSign(force: Boolean = false) {
        val stored = storedConfig()
        // Checked on the calling thread before any request starts; force true always fetches
        // again.
        if (!force && stored != null && stored.publicSign.isNotEmpty()) {
            return
        }
        launch {
            try {
                val response = service.getPublicSign()
                if (response.code == 0) {
                    val sign = response.data?.content ?: ""
                    // Read again after the response, so fields changed in the meantime are kept.
                    // Only publicSign is replaced, and an answer without content stores an empty
                    // signature, which the next unforced call fetches again.
                    val config = storedConfig() ?: FoldingSignConfig()
                    config.publicSign = sign
                    KeyValueStore.instance.putParcelable(FOLDING_CONFIG, config)
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "fetchPublicSign exception ${e.message}")
            }
        }
    }

    /** Hands the invite reward to [result] when the server has one. */
    fun fetchSuggestReward(result: (SuggestRewardInfo) -> Unit) {
        launch {
            try {
                val response = service.getSuggestReward()
                if (response.code == 0) {
                    // Called on the main thread, and not called at all when data is null or the
                    // request fails.
                    response.data?.let(result)
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "fetchSuggestReward exception ${e.message}")
            }
        }
    }

    /**
     * Puts a zero-width space between every two characters, so that WeChat does not fold the
     * pasted text in the post.
     */
    fun addZeroWidthSpaces(content: String): String {
        // The capacity is an estimate: one separator per character, close to the final length.
        val builder = StringBuilder(content.length * 2)
        var index = 0
        while (index < content.length) {
            // Steps by code point, so a surrogate pair stays whole. For example, "ab" gives a,
            // ZERO_WIDTH_SPACE, b, and an empty or one-character text comes back unchanged.
            val codePoint = content.codePointAt(index)
            if (index > 0) {
                builder.append(ZERO_WIDTH_SPACE)
            }
            builder.appendCodePoint(codePoint)
            index += Character.charCount(codePoint)
        }
        return builder.toString()
    }

    /**
     * Appends the chosen folding signature (public or personal, as stored under "folding_config")
     * below the text, then calls [onAppended]. A text or signature that is empty is left alone.
     */
    fun appendFoldingSign(content: String, onAppended: () -> Unit): String {
        val config = storedConfig()
        // With no stored config there is no signature; isPublic picks between the two stored
        // signatures.
        val sign = when {
            config == null -> ""
            config.isPublic -> config.publicSign
            else -> config.personalSign
        }
        val result = if (content.isNotEmpty() && sign.isNotEmpty()) {
            content + SIGN_SEPARATOR + sign
        } else {
            content
        }
        // onAppended runs whether or not a signature was added, and before the result is returned.
        onAppended()
        return result
    }

    /** Cancels the requests still running; the panel may start new ones when attached again. */
    fun clear() {
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Read anew on each call and never cached here.
     */
    private fun storedConfig(): FoldingSignConfig? =
        KeyValueStore.instance.getParcelable(FOLDING_CONFIG, FoldingSignConfig::class.java)

    companion object {
        private const val TAG = "MomentDisposeModel"
        private const val FOLDING_CONFIG = "folding_config"
        private const val ZERO_WIDTH_SPACE = '\u200B'

        /** The same separator as an article shared to Moments with its signature. */
        private const val SIGN_SEPARATOR = "\n\u2726\u2500\u2500\u2500\u2500\u2500 \u2665\ufe0e \u2500\u2500\u2500\u2500\u2500\u2726\n"
    }
}
