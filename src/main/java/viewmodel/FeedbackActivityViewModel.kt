/*
 * Sends the feedback text and phone number through the service and publishes the outcome as an
 * integer state on commitResult for observers to read; each call posts exactly one state.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import app.ext.launch

class FeedbackActivityViewModel : ViewModel() {

    private val repository = ImeService()
    private val commitState = MutableLiveData<Int>()

    val commitResult: LiveData<Int> = commitState

    // states: 1 = committed, 2 = rejected with code -10001, 3 = error
    fun commitFeedBack(content: String, tel: String) {
        launch {
            try {
                val resp = repository.submitFeedback(content, tel)
                if (resp.code == 0) {
                    // postValue can be called from any thread, and if several states are posted
                    // before the main thread delivers them, observers see only the last one.
                    commitState.postValue(1)
                } else if (resp.code == -10001) {
                    commitState.postValue(2)
                } else {
                    commitState.postValue(3)
                }
            } catch (ex: Exception) {
                // A thrown exception, such as a failed request, gives the same state 3 as an
                // unexpected code.
                commitState.postValue(3)
            }
        }
    }

    companion object
}
