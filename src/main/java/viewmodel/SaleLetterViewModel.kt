/*
 * Backs a sale-letter screen with read-only LiveData. Two methods fill that LiveData from
 * ImeService inside coroutines started by launch. fetchMyOrg publishes the current organization.
 * createPayOrder turns a PayParam into a WeChat order. It adds the app's wxAppId meta-data and the
 * signed-in user's phone number, publishes either the order or the server message, and brackets
 * the work with the loading flag. Each mutable holder is private and exposed only as LiveData, so
 * only this class writes state.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import com.zs0760.ime.App
import com.zs0760.ime.api.model.MyOrgInfo
import com.zs0760.ime.api.model.MyOrgInfoWrapper
import com.zs0760.ime.api.model.PayParam
import com.zs0760.ime.api.model.WechatOrderModel
import app.ext.launch
import app.dialog.AppUtils
import app.dialog.Logger

/**
 * ## File: SaleLetterViewModel.kt
 * ## Function: 销售函页面的 ViewModel
 * ## Synopsis: 提供订单创建和组织信息获取功能
 * 
 * ## Function:
 * 1. fetchMyOrg: 获取当前组织信息
 * 2. createPayOrder: 创建微信支付订单
 * 
 * ## LiveData:
 * - myOrgInfo: 当前组织信息
 * - loading: 加载状态
 * - wechatOrder: 微信订单数据
 * - message: 错误/提示消息
 */
class SaleLetterViewModel : ViewModel() {
    
    private val myOrgsData = MutableLiveData<List<MyOrgInfo>>()              // 组织列表数据
    private val myOrgs: LiveData<List<MyOrgInfo>> = myOrgsData
    
    private val myOrgInfoData = MutableLiveData<MyOrgInfoWrapper>()          // 当前组织信息
    val myOrgInfo: LiveData<MyOrgInfoWrapper> = myOrgInfoData
    
    /**
     * Starts at false, so observers see a not-loading state before any call is made.
     */
    private val loadingData = MutableLiveData(false)                          // 加载状态
    val loading: LiveData<Boolean> = loadingData
    
    private val wechatOrderData = MutableLiveData<WechatOrderModel>()        // 微信订单数据
    val wechatOrder: LiveData<WechatOrderModel> = wechatOrderData
    
    /**
     * Starts empty and is only written when createPayOrder gets a non-zero code. For example, code
     * 1 puts response.msg here while wechatOrder keeps its previous value.
     */
    private val messageData = MutableLiveData("")                             // 错误/提示消息
    val message: LiveData<String> = messageData
    
    private val repository = ImeService()                                     // 服务实例
    
    /**
     * ### fetchMyOrg: 获取当前组织信息
     */
    fun fetchMyOrg() {
        launch {
            try {
                val response = repository.getOrgInfo()
                // A non-zero code is dropped without a log entry, so myOrgInfo keeps whatever it
                // held before.
                if (response.code == 0) {
                    myOrgInfoData.value = response.data
                }
            } catch (e: Exception) {
                Logger.logError("SaleLetterViewModel", "fetchMyOrg exception ${e.message}")
            }
        }
    }
    
    /**
     * ### createPayOrder: 创建微信支付订单
     *
     * @param payParam 支付参数
     * @param finished 完成回调
     */
    fun createPayOrder(payParam: PayParam, finished: () -> Unit) {
        launch {
            loadingData.value = true
            
            try {
                // 获取微信 AppID
                val wxAppId = AppUtils.getMetaDataValue(App.getInstance(), "wxAppId")
                // 获取用户手机号
                val phone = App.getInstance().authResult?.user?.phone_number ?: ""
                
                val response = repository.createWechatOrder(phone, wxAppId, payParam)
                
                if (response.code == 0) {
                    wechatOrderData.value = response.data
                } else {
                    messageData.value = response.msg
                }
            } catch (e: Exception) {
                // An exception sets neither wechatOrder nor message. The caller notices only
                // because loading turns false and finished runs.
                Logger.logError("SaleLetterViewModel", "createPayOrder exception ${e.message}")
            } finally {
                // Runs on success, on an error code and on an exception alike. Loading is cleared
                // before finished() is invoked, so the callback already sees loading as false.
                loadingData.value = false
                finished()
            }
        }
    }
}
