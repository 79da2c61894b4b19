/*
 * Backs a login screen: each public method runs one ImeService request inside a launch block and
 * publishes the outcome to a LiveData that the screen observes. The methods are independent of one
 * another, except switchOrg, which calls getMyOrg after a successful switch so that myOrgLiveData
 * refreshes. Results are sent with postValue, so they can be set from a background thread, and
 * when posts come quickly only the latest is sure to be delivered. Failures are caught; some are
 * logged, and several leave their LiveData untouched.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import app.dialog.AppUtils
import app.dialog.Logger
import app.ext.launch
import com.zs0760.ime.App
import com.zs0760.ime.api.model.IndustryInfo
import com.zs0760.ime.api.model.MyOrgInfoWrapper
import com.zs0760.ime.api.model.VersionInfo

class LoginActivityViewModel : ViewModel() {

    /**
     * Each private MutableLiveData is paired with a read-only LiveData view, so only this view
     * model can post values and the screen can only observe them.
     */
    private val alicomToken = MutableLiveData<String>()
    val alicomTokenLiveData: LiveData<String> = alicomToken

    private val industryList = MutableLiveData<List<IndustryInfo>?>()
    val industryListLiveData: LiveData<List<IndustryInfo>?> = industryList

    private val orgChooseResult = MutableLiveData<Boolean>()
    val orgChooseResultLiveData: LiveData<Boolean> = orgChooseResult

    private val myOrg = MutableLiveData<MyOrgInfoWrapper>()
    val myOrgLiveData: LiveData<MyOrgInfoWrapper> = myOrg

    private val appVersion = MutableLiveData<VersionInfo>()
    val appVersionLiveData: LiveData<VersionInfo> = appVersion

    private val logoffResult = MutableLiveData<Boolean>()

    val logoffResultLiveData: LiveData<Boolean> = logoffResult

    private val repository = ImeService()
    /**
     * Posts exactly one result per call: true only when the response code is 0, while any other
     * code or a caught exception falls through to the false post at the end.
     */
    fun chooseOrganization(brandId: String) {
        launch {
            try {
                val response = repository.chooseOrg(brandId)
                if (response.code == 0) {
                    orgChooseResult.postValue(true)
                    // Returning here skips the false post below, which every unsuccessful path
                    // reaches.
                    return@launch
                }
            } catch (exception: Exception) {
                Logger.logError("LoginActivity", "chooseOrganization e is ${exception.message}")
            }
            orgChooseResult.postValue(false)
        }
    }

    /**
     * A non-zero code or an exception posts nothing, so observers get no callback for a failed
     * request.
     */
    fun getAlicomToken() {
        launch {
            try {
                val response = repository.getAuthToken()
                Logger.logError("LoginActivity", "getAlicomToken ------------ ")
                if (response.code == 0) {
                    val token = response.data
                    var model: String? = token?.model
                    // The app's cached token is overwritten only by a non-empty model, but alicomToken
                    // still receives the model even when it is null or empty.
                    if (model != null && model.isNotEmpty()) {
                        App.getInstance().alicomToken = model
                    }
                    alicomToken.postValue(model)
                }
            } catch (exception: Exception) {
            }
        }
    }

    /**
     * A null data field with code 0 is posted as null; a non-zero code or an exception leaves the
     * list unchanged.
     */
    fun getAllOrganizationList() {
        launch {
            try {
                val response = repository.getIndustries()
                if (response.code == 0) {
                    industryList.postValue(response.data)
                }
            } catch (exception: Exception) {
                Logger.logError("LoginActivity", "e is ${exception.message}")
            }
        }
    }

    //获取App版本
    fun getAppVersion() {
        launch {
            try {
                val response = repository.checkVersion()
                if (response.code == 0) {
                    val data = response.data
                    // A missing data object gives a null version, and that null is still posted.
                    val version = data?.version
                    appVersion.postValue(version)
                }
            } catch (exception: Exception) {
                Logger.logError("LoginActivity", "e is ${exception.message}")
            }
        }
    }

    //获取我所在的组织
    fun getMyOrg() {
        // Errors are swallowed without logging, so myOrgLiveData keeps its previous value.
        launch {
            try {
                val response = repository.getOrgInfo()
                if (response.code == 0) {
                    val data = response.data
                    myOrg.postValue(data)
                }
            } catch (exception: Exception) {
            }
        }
    }

    //注销
    fun logoff() {
        // Like chooseOrganization, each call ends in exactly one post: true for code 0, false for
        // any other code or exception.
        launch {
            try {
                val response = repository.logoff()
                if (response.code == 0) {
                    logoffResult.postValue(true)
                } else {
                    logoffResult.postValue(false)
                }
            } catch (exception: Exception) {
                Logger.logError("LoginActivity", "logoff exception is ${exception.message}")
                logoffResult.postValue(false)
            }
        }
    }

    //记录操作步骤
    fun recordActionStep(code: Int) {
        launch {
            try {
                // The MAC address is read again on every call, and an exception from that lookup
                // or from the request is swallowed, so callers never learn of a failure.
                val macAddress = AppUtils.getMacAddress(App.getInstance())
                repository.recordActionStep(macAddress, code)
            } catch (exception: Exception) {
            }
        }
    }

    //切换组织
    fun switchOrg(orgUuid: String) {
        launch {
            try {
                val response = repository.switchOrg(orgUuid)
                if (response.code == 0) {
                    // The reload runs in its own launch block, so a failure there does not affect
                    // this switch.
                    getMyOrg()  //获取成功后，再重新获取最新的组织信息
                }
            } catch (exception: Exception) {
                Logger.logError("LoginActivity", "switchOrg e is ${exception.message}")
            }
        }
    }


    companion object {

    }
}
