/*
 * Exposes a main-thread coroutine dispatcher backed by an asynchronous Handler, whose messages are
 * not held back by synchronization barriers. It also builds Handlers for any Looper.
 * mainDispatcher is computed once, on first access of the object, by calling createHandler on the
 * main Looper. Any exception while doing so leaves it null, so callers must handle that case.
 */
package app.handler2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * 使用 Kotlin object 创建单例 Handler
 */
object AsyncMainHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * 主线程异步 Handler，创建失败时为 null
     */
    val mainDispatcher: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    fun createHandler(looper: Looper, async: Boolean): Handler {
        return when {
            async -> {
                // On API 28 and above the static Handler.createAsync is looked up reflectively and
                // invoked with a null receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 使用异步 Handler（API 28+）
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                        .invoke(null, looper) as Handler
                } else {
                    // 使用异步标志构造 Handler（兼容旧版本）
                    try {
                        // Below API 28 the hidden constructor taking a Looper, a Callback and an
                        // async flag is used; a null callback with true gives the asynchronous
                        // variant.
                        val constructor = Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        constructor.newInstance(looper, null, true)
                    } catch (e: NoSuchMethodException) {
                        // 如果找不到该构造方法，回退到普通 Handler
                        Handler(looper)
                    }
                }
            }
            else -> Handler(looper) // 普通 Handler
        }
    }

}
