/*
 * Pages the user's conversation scripts and deletes one, each as a single ImeService call in a
 * launched coroutine. Results go out through read-only LiveData. The screen tells a refresh from a
 * load-more by isLoadMore and reloads after reloadEvent fires. Failures are logged and never
 * thrown to the UI.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ImeService
import app.dialog.Logger
import app.ext.launch
import com.zs0760.ime.api.model.MyConversationBean

/**
 * The conversation scripts list: pages of the user's scripts and deleting one.
 */
class ConversationViewModel : ViewModel() {

    /** One loaded page; isLoadMore is true for pages after the first, which are appended. */
    class ConversationListResult(val isLoadMore: Boolean, val list: List<MyConversationBean>)

    private val repository = ImeService()

    private val listResultData = MutableLiveData<ConversationListResult>()
    val listResult: LiveData<ConversationListResult> = listResultData

    /** true after a delete succeeded, so the screen loads the list again. */
    private val reloadEventData = MutableLiveData<Boolean>()
    val reloadEvent: LiveData<Boolean> = reloadEventData

    /**
     * A failed request still answers an empty page, so the screen ends its refresh or load-more
     * animation.
     */
    fun loadConversations(page: Int, pageSize: Int) {
        launch {
            var list: List<MyConversationBean> = emptyList()
            try {
                val response = repository.getConversations(page, pageSize)
                if (response.code == 0) {
                    // A success with no data or no list counts as an empty page.
                    list = response.data?.list ?: emptyList()
                } else {
                    Logger.logError(TAG, "loadConversations code ${response.code}, msg ${response.msg}")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "loadConversations exception ${e.message}")
            }
            // page 1 (or 0) gives isLoadMore false and page 2 or higher gives true; an empty list
            // is still set.
            listResultData.value = ConversationListResult(page > 1, list)
        }
    }

    fun deleteConversation(id: String) {
        launch {
            try {
                val response = repository.deleteConversation(id)
                if (response.code == 0) {
                    // Always true, so observers must treat each emission as a new event; a failed
                    // delete sets nothing.
                    reloadEventData.value = true
                } else {
                    Logger.logError(TAG, "deleteConversation code ${response.code}, msg ${response.msg}")
                }
            } catch (e: Exception) {
                Logger.logError(TAG, "deleteConversation exception ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "ConversationViewModel"
    }
}
