/*
 * Ties a view model's coroutines to one SupervisorJob. cancel ends only the children, while
 * onCleared ends the job itself, after which new launches start already cancelled.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A view model that is its own coroutine scope on the main thread, for models that views create
 * directly (DocPanelViewModel(), FoldingSignChooseViewModel()) rather than through a
 * ViewModelProvider. A failing request does not cancel the others.
 */
open class BaseViewModel : ViewModel(), CoroutineScope {

    private val job = SupervisorJob()

    /**
     * A getter, but it builds every context over the same job, so all launches share one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cancels the requests still running; the model stays usable, so a view that is attached
     * again can start new ones.
     */
    fun cancel() {
        job.cancelChildren()
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
