/*
 * Loads and saves one conversation script through ImeService and exposes results as read-only
 * LiveData backed by private mutable fields. Both calls raise loading while they run and lower it
 * in finally, so a failure never leaves it stuck. Server errors (a nonzero code) and exceptions
 * are only logged. A failed load leaves conversation unchanged, and a failed save reports false.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import app.dialog.Logger
import app.ext.launch
import com.zs0760.ime.api.model.Img
import com.zs0760.ime.api.model.MyConversationBean

/**
 * Adding or editing one conversation script: loads it, then saves its text with its images
 * (uploaded as multipart by ImeService.saveConversation; images that are already on the server go
 * by their URL).
 */
class ConversationAddViewModel : ViewModel() {

    private val repository = ImeService()

    private val conversationData = MutableLiveData<MyConversationBean?>()
    val conversation: LiveData<MyConversationBean?> = conversationData

    private val saveResultData = MutableLiveData<Boolean>()
    val saveResult: LiveData<Boolean> = saveResultData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    fun loadConversation(id: String) {
        launch {
            loadingData.value = true
            try {
                val response = repository.getConversation(id)
                if (response.code == 0) {
                    // data may be null even when code is 0, and then null is set as the
                    // conversation.
                    conversationData.value = response.data
                } else {
                    Logger.logError(TAG, "loadConversation code ${response.code}, msg ${response.msg}")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "loadConversation exception ${e.message}")
            } finally {
                loadingData.value = false
            }
        }
    }

    /**
     * @param id "0" for a new script, otherwise the id of the one edited
     */
    fun saveConversation(id: String, content: String, imgs: List<Img>) {
        launch {
            loadingData.value = true
            var saved = false
            try {
                // Every save sends moments_type 1, whatever imgs holds, even an empty list.
                val response = repository.saveConversation(id, content, MOMENTS_TYPE_IMAGES, imgs)
                saved = response.code == 0
                if (!saved) {
                    Logger.logError(TAG, "saveConversation code ${response.code}, msg ${response.msg}")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "saveConversation exception ${e.message}")
            } finally {
                loadingData.value = false
            }
            // Set after loading goes false, so observers see loading end before the result; every
            // save sets a value, even when it equals the previous one.
            saveResultData.value = saved
        }
    }

    companion object {
        private const val TAG = "ConversationAddViewModel"

        /** moments_type of a script with images, the default of ImeService.saveConversation. */
        private const val MOMENTS_TYPE_IMAGES = 1
    }
}
