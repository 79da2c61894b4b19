/*
 * Refreshes the signed-in user's organization data: each execute ignores its arguments and
 * launches a request for org info on the main scope. A non-zero code or an empty organization list
 * leaves the user untouched. Otherwise the profile fields, org list and config switches are copied
 * onto App's authResult, and all errors are swallowed.
 */
package app.handler

import android.content.Context
import app.api.ImeService
import com.zs0760.ime.App
import com.zs0760.ime.IMEService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OrgChangeHandler : Command, CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val client = ImeService()

    override fun execute(context: Context, ime: IMEService, data: String) {
        launch {
            try {
                val response = client.getOrgInfo()
                if (response.code != 0) {
                    return@launch
                }
                val orgInfo = response.data
                val orgList = orgInfo?.list
                if (orgList.isNullOrEmpty()) {
                    return@launch
                }
                // Example: two organizations give status 2, while a single one gives 1.
                val orgStatus = if (orgList.size > 1) {
                    2
                } else 1
                val authResult = App.getInstance().authResult
                // Missing profile fields are written as empty strings and missing switches as 0,
                // so earlier values are overwritten rather than kept.
                authResult?.user?.full_name = orgInfo?.user?.full_name ?: ""
                authResult?.user?.phone_number = orgInfo?.user?.phone_number ?: ""
                authResult?.user?.head_img = orgInfo?.user?.head_img ?: ""
                authResult?.user?.org_status = orgStatus
                authResult?.user?.org_list2 = orgList.toMutableList()
                authResult?.user?.distributionSwitch = orgInfo?.config?.distributionSwitch ?: 0
                authResult?.user?.openTeamShare = orgInfo?.config?.openTeamShare ?: 0
                // If authResult was null, every assignment above is skipped and null is simply
                // assigned back.
                App.getInstance().authResult = authResult
            } catch (ignored: Exception) {
            }
        }
    }
}
