/*
 * Gives the app one shared Room DicDataSource backed by a prebuilt ime_dic.db shipped in assets.
 * Before Room opens the file, copyDatabaseFromAssets copies it into the app's database directory,
 * but only when no file is there yet, so an existing copy is never overwritten. initDictionaryData
 * can run that copy early on an IO thread, and getDatabase repeats the check itself, so it works
 * whether or not the early copy ran.
 */
package app.dictionary

import android.content.Context
import androidx.room.Room
import app.dialog.Logger
import com.zs0760.ime.database.DicDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.InputStream

object DictionaryDatabase {
    private const val DB_NAME = "ime_dic.db"
    @Volatile
    private var instance: DicDataSource? = null
    // 初始化数据库，供单例模式外部调用
    @JvmStatic
    fun prepareDatabase(context: Context) {
        copyDatabaseFromAssets(context)
    }
    // 从assets复制数据库文件到数据库目录，已存在则跳过
    // App.onCreate's background copy and getDatabase's copy take turns, so Room never opens a half-written file.
    @Synchronized
    private fun copyDatabaseFromAssets(context: Context) {
        val dbFile = context.getDatabasePath(DB_NAME)
        if (!dbFile.exists()) {
            var inputStream: InputStream? = null
            var os: BufferedOutputStream? = null
            try {
                inputStream = context.assets.open(DB_NAME)
                // On a fresh install the databases folder does not exist yet.
                dbFile.parentFile?.mkdirs()
                // def buffer size = 8k
                os = BufferedOutputStream(FileOutputStream(dbFile))
                val buffer = ByteArray(1024)
                var length = 0
                // read returns -1 at end of stream, which ends the loop, and each pass writes only
                // the bytes actually read, such as 300 on a short last chunk.
                while (inputStream.read(buffer).also { length = it } > 0) {
                    os.write(buffer, 0, length)
                }
                os.flush()
                Logger.logError("DicDataSource", "词库数据库文件初始化成功")
            } catch (e: Exception) {
                // 复制失败时删除写了一半的文件，下次再从头复制
                dbFile.delete()
            } finally {
                os?.close()
                inputStream?.close()
            }
        }
    }
    @JvmStatic
    fun getDatabase(ctx: Context): DicDataSource {
        // Once built, later calls return here without taking the lock.
        if (instance != null) return instance!!
        synchronized(DB_NAME) {
            // Another thread may have built it while this one waited for the lock.
            instance?.let { return it }
            copyDatabaseFromAssets(ctx)
            instance = Room.databaseBuilder(
                ctx,
                DicDataSource::class.java,
                DB_NAME
            )
                .allowMainThreadQueries()
                .addMigrations(*DicMigrations.getMigrations())
                .build()
        }
        return instance!!
    }
    private fun getScope(): CoroutineScope = MainScope()
    // 在IO线程中准备词库数据库
    @JvmStatic
    fun initDictionaryData(ctx: Context) {
        // The coroutine starts on the main scope, but the file copy moves to Dispatchers.IO so it
        // does not block the main thread.
        getScope().launch {
            withContext(Dispatchers.IO) {
                prepareDatabase(ctx)
            }
        }
    }
}
