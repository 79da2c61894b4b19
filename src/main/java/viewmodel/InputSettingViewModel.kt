/*
 * Sends each setup step code, with the device's MAC address, to the server in its own coroutine;
 * the address is read inside the try, so a failure to read it drops the step too.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import app.api.ImeService
import app.dialog.AppUtils
import app.ext.launch
import com.zs0760.ime.App

/**
 * The keyboard setup screen's model: records each setup step to the server.
 */
class InputSettingViewModel : ViewModel() {

    private val repository = ImeService()

    //记录操作步骤
    fun recordActionStep(code: Int) {
        launch {
            try {
                val macAddress = AppUtils.getMacAddress(App.getInstance())
                // Failures are ignored, so a lost step record never reaches the UI.
                repository.recordActionStep(macAddress, code)
            } catch (exception: Exception) {
            }
        }
    }
}
