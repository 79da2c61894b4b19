// InitializerViewModelFactory is internal to lifecycle-viewmodel; this copy of its builder reaches it as the original does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

/**
 * Collects typed ViewModel initializers and combines them into one factory that creates a
 * ViewModel by matching the requested class.
 */
class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Initializers are kept in call order.
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        this.initializers.add(
            ViewModelInitializer(clazz.java, initializer = initializer)
        )
    }

    fun build(): ViewModelProvider.Factory {
        // The list is copied into a new array here, so initializers added later do not change a
        // factory that was already built.
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }
}
