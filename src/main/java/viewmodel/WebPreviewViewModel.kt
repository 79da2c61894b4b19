/*
 * Fetches suggestion info on request and publishes it to observers through a read-only LiveData.
 * loadSuggest starts the request, and the result arrives later on suggest via postValue.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.api.ImeService
import app.dialog.Logger
import app.util.LaunchUtils
import com.zs0760.ime.api.model.SuggestInfo

class WebPreviewViewModel : ViewModel() {

    companion object {
        private const val TAG = "WebPreviewActivityViewModel"
    }

    private val suggestApi = ImeService()

    private val suggestData = MutableLiveData<SuggestInfo?>()
    val suggest: LiveData<SuggestInfo?> = suggestData

    fun loadSuggest() {
        LaunchUtils.launch(this) {
            try {
                val resp = suggestApi.getSuggestInfo()
                // Only a zero code updates suggest; any other code or an exception leaves the
                // previous value in place.
                if (resp.code == 0) {
                    suggestData.postValue(resp.data)
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "getSuggest exception ${e.message}")
            }
        }

    }
}
