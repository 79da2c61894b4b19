/*
 * Serves a sign settings screen: the sign list, one sign's detail, an edit-success flag and a
 * loading flag, each filled from ImeService inside launch. The read methods publish data only on
 * response code 0 and otherwise keep the previous value. deleteSign refreshes the list by calling
 * fetchMySigns after a successful delete. editSign pulses editSuccess and then clears loading.
 * Loading has no initial value, so it holds null until the first edit.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import com.zs0760.ime.api.model.FoldingSignBean
import app.ext.launch
import app.dialog.Logger

/**
 * ## File: SignConfigViewModel.kt
 * ## Function: 签名配置界面的 ViewModel
 * ## Synopsis: 提供签名的查询、编辑和删除功能
 * 
 * ## Function:
 * 1. fetchMySigns: 获取我的签名列表
 * 2. editSign: 编辑/创建签名
 * 3. deleteSign: 删除签名
 * 4. fetchSignDetail: 获取签名详情
 * 
 * ## LiveData:
 * - mySigns: 签名列表数据
 * - signDetail: 签名详情数据
 * - editSuccess: 编辑成功标志
 * - loading: 加载状态
 */
class SignConfigViewModel : ViewModel() {
    
    private val mySignsData = MutableLiveData<List<FoldingSignBean>>()        // 签名列表数据
    val mySigns: LiveData<List<FoldingSignBean>> = mySignsData
    
    private val signDetailData = MutableLiveData<FoldingSignBean>()           // 签名详情数据
    val signDetail: LiveData<FoldingSignBean> = signDetailData
    
    private val editSuccessData = MutableLiveData<Boolean>()                  // 编辑成功标志
    val editSuccess: LiveData<Boolean> = editSuccessData
    
    private val loadingData = MutableLiveData<Boolean>()                      // 加载状态
    val loading: LiveData<Boolean> = loadingData
    
    // IME 服务实例
    private val repository = ImeService()
    
    /**
     * ### fetchMySigns: 获取我的签名列表
     */
    fun fetchMySigns() {
        // Exceptions and non-zero codes are both dropped without a log entry, so mySigns keeps its
        // previous list.
        launch {
            try {
                val response = repository.getFoldingSignList()
                if (response.code == 0) {
                    mySignsData.value = response.data
                }
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }
    
    /**
     * ### editSign: 编辑/创建签名
     *
     * @param signId 签名ID（0表示新建）
     * @param content 签名内容
     */
    fun editSign(signId: Int, content: String) {
        launch {
            try {
                // 设置加载状态为true
                loadingData.value = true
                // A signId of 0 sends a null id, which the parameter doc describes as creating a
                // new sign. Any other id is sent as text; for example, 12 becomes "12".
                val response = repository.saveSign(
                    if (signId == 0) null else signId.toString(),
                    content
                )
                // Logs the server message at error level for every response, successful or not.
                Logger.logError("SignConfigViewModel", "result msg is ${response.msg}")
                if (response.code == 0) {
                    // Set to true only on code 0, and the finally block sets it back to false
                    // right after. It therefore acts as a one-shot signal, and an observer
                    // attached later sees only false.
                    editSuccessData.value = true
                }
            } catch (e: Exception) {
                Logger.logError("SignConfigViewModel", "result msg is ${e.message}")
            } finally {
                // 无论结果如何都复位标志和加载状态
                editSuccessData.value = false
                // Only editSign touches loading; the fetch and delete methods never change it.
                loadingData.value = false
            }
        }
    }
    
    /**
     * ### deleteSign: 删除签名
     *
     * @param id 签名ID
     */
    fun deleteSign(id: Int) {
        launch {
            try {
                val response = repository.deleteSign(id)
                if (response.code == 0) {
                    // Starts a separate fetch instead of waiting for it. mySigns updates later,
                    // and only if that fetch also returns code 0.
                    fetchMySigns()
                }
            } catch (e: Exception) {
                Logger.logError("SignConfigViewModel", "deleteSign exception ${e.message}")
            }
        }
    }
    
    /**
     * ### fetchSignDetail: 获取签名详情
     *
     * @param id 签名ID
     */
    fun fetchSignDetail(id: Int) {
        launch {
            try {
                // The service takes the id as a String, so the Int is converted here.
                val response = repository.getFoldingSignById(id.toString())
                if (response.code == 0) {
                    signDetailData.value = response.data
                }
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }
    
    companion object {
    }
}
