/*
 * Supplies the symbol lists for an input-method symbol panel. The CN, EN, FACE and INTERNET types
 * each read one symbol per non-empty line from an asset text file on Dispatchers.IO. Any other
 * type returns the recently used symbols from the dictionary database, and saveRecentSymbol keeps
 * that history up to date.
 */
package app.helper.ime

import android.content.Context
import app.data.RecentSymbolDao
import app.dictionary.DictionaryDatabase
import entity.RecentSymbol
import java.io.BufferedReader
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class SymbolLoadHelper(private val context: Context) {
    // 获取数据库访问对象（DAO）
    private fun getSymbolDao(): RecentSymbolDao {
        return DictionaryDatabase.getDatabase(context).recentSymbolDao()
    }

    // 获取最近使用的符号（suspend 函数）
    private suspend fun loadRecentSymbols(): List<String> =
        withContext(Dispatchers.Default) {
            // Keeps only the symbol text and preserves the order in which the DAO returns the
            // rows.
            getSymbolDao().getRecentSymbols().map { it.symbol }
        }

    // 记录用过的符号：删掉旧行再插入，使它排在最前
    suspend fun saveRecentSymbol(symbol: String) =
        withContext(Dispatchers.IO) {
            getSymbolDao().deleteBySymbol(symbol)
            getSymbolDao().insert(RecentSymbol(symbol = symbol))
        }

    // 加载符号文件（根据文件名加载符号）
    private suspend fun loadSymbols(context: Context, symbolFileName: String): List<String> =
        withContext(Dispatchers.IO) {
            val resultList = mutableListOf<String>()
            var bufferedReader: BufferedReader? = null

            try {
                // Asset reading runs on Dispatchers.IO, off the caller's thread.
                bufferedReader = context.assets.open(symbolFileName).bufferedReader()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    val symbol = line ?: ""
                    // Lines are kept exactly as read, with no trimming, so only truly empty lines
                    // are skipped and a whitespace-only line counts as a symbol.
                    if (symbol.isNotEmpty()) {
                        resultList.add(symbol)
                    }
                }
            } catch (e: Exception) {
                // A failure such as a missing asset is only printed, and the lines read so far are
                // returned, so a missing file gives an empty list.
                e.printStackTrace()
            } finally {
                // The reader is null here if open itself threw, hence the safe call.
                bufferedReader?.close()
            }

            resultList
        }

    // 根据符号类型加载符号
    suspend fun loadSymbolsByType(type: SymbolType): List<String> {
        // Any SymbolType other than these four falls through to the recent-symbol history.
        return when (type) {
            SymbolType.CN -> loadSymbols(context, "cn_symbol.txt")
            SymbolType.EN -> loadSymbols(context, "en_symbol.txt")
            SymbolType.FACE -> loadSymbols(context, "face_symbol.txt")
            SymbolType.INTERNET -> loadSymbols(context, "internet_symbol.txt")
            else -> loadRecentSymbols()  // 其他类型返回最近使用的符号
        }
    }
}
