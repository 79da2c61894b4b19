package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val addInitializer = mutableListOf<InitializerEntry<*>>()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        this.addInitializer.add(
            InitializerEntry(clazz.java, initializer = initializer)
        )
    }

    fun build(): ViewModelProvider.Factory {
        return ViewModelFactory(*addInitializer.toTypedArray())
    }
}
