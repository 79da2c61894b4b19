/*
 * Gives Java callers static access, through @JvmStatic, to the lifecycle library's
 * ViewModelProvider and viewModelScope. All three lookup functions go through getViewModel, which
 * asks a provider bound to the owner's store for the class. The store returns the existing
 * instance or has the provider's factory create one. launch starts a coroutine in the model's
 * scope and returns its Job, so a caller can also cancel the coroutine before the model is
 * cleared.
 */
package app.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model helpers for screens and view models. getViewModel, obtainViewModel and
 * createViewModel are one thing under the names the callers use: the owner's view model of that
 * class, created on first use and kept across configuration changes.
 */
object LaunchUtils {

    @JvmStatic
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        ViewModelProvider(owner)[clazz]

    @JvmStatic
    fun <T : ViewModel> obtainViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        getViewModel(owner, clazz)

    @JvmStatic
    fun <T : ViewModel> createViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        getViewModel(owner, clazz)

    /** Runs [block] in the view model's scope (main thread, cancelled when the model is cleared). */
    @JvmStatic
    fun launch(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): Job =
        viewModel.viewModelScope.launch(block = block)
}
