/*
 * Sends one install record to ImeService from a launched coroutine. It first logs the same four
 * install parameters, and every missing value is replaced by an empty string in both places.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.api.ImeService
import com.zs0760.ime.helper.model.InstallParam
import app.ext.launch
import app.dialog.Logger

/**
 * ## File: SplashViewModel.kt
 * ## Function: 启动页的 ViewModel
 * ## Synopsis: 处理应用安装日志记录
 * 
 * ## Function:
 * - addInstallLog: 记录应用安装日志
 */
class SplashViewModel : ViewModel() {
    
    // IME 服务实例
    private val repository = ImeService()
    
    /**
     * ### addInstallLog: 记录安装日志
     *
     * @param installParam 安装参数
     */
    fun addInstallLog(installParam: InstallParam) {
        launch {
            try {
                // Written at error level under the tag InputSettingActivityViewModel, in the order
                // appid, openid, function, clipboard.
                Logger.logError("InputSettingActivityViewModel", "addInstallLog appId is ${installParam.promotion_appid ?: ""} , openid is ${installParam.openid ?: ""}" +
                    " , function is ${installParam.function ?: ""} , clipboard is ${installParam.clipboard ?: ""}")
                // The fields go to the service in a different order from the log line: openid,
                // function, promotion_appid, clipboard. The response is discarded, so a rejected
                // record goes unnoticed here.
                repository.recordInstall(
                    installParam.openid ?: "",
                    installParam.function ?: "",
                    installParam.promotion_appid ?: "",
                    installParam.clipboard ?: ""
                )
            } catch (e: Exception) {
                // Failures are only logged, and the caller gets no result or callback either way.
                Logger.logError("InputSettingActivityViewModel", "addInstallLog exception is ${e.message}")
            }
        }
    }
}
