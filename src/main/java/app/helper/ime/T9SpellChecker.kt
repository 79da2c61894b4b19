/*
 * Turns a T9 digit sequence into pinyin spelling and candidate words. initialize must be called
 * first, because digits, dicRepo and pyTrie are lateinit. Key presses build up in digits, and the
 * pinyin pieces the user has already chosen build up in segments. getSpelledText asks the
 * repository to spell the digits against those segments, then fills candidates from the trie using
 * only the part not yet covered. The trie is loaded in the background, so searches made right
 * after initialize may see only part of the dictionary.
 */
package app.helper.ime

import android.content.Context
import app.repository.DictionaryRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class T9SpellChecker(private val context: Context) : CoroutineScope {
    private val scope: CoroutineScope = MainScope()
    /**
     * Any launch in this class therefore runs in MainScope, which uses the main dispatcher.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // 核心属性
    private lateinit var dicRepo: DictionaryRepository    // 字典数据仓库
    private lateinit var pyTrie: PinyinTrie        // 拼音前缀树（用于智能匹配）

    // 输入状态
    private lateinit var digits: StringBuffer           // 数字序列分段
    private val segments = mutableListOf<String>()   // 词语分段堆栈

    // 候选结果
    var candidates: List<String> = emptyList()
        private set

    fun addSegment(text: String) {
        segments.add(text)
    }

    fun initialize() {
        digits = StringBuffer()
        dicRepo = DictionaryRepository(context)
        pyTrie = PinyinTrie()
        initTrie()
    }

    // 初始化Trie数据
    private fun initTrie() {
        launch {
            withContext(Dispatchers.IO) {
                context.assets.open("trie_dic.txt").bufferedReader().forEachLine { line ->
                    if (line.isNotEmpty()) {
                        // Each non-empty line is inserted from an IO thread, while searches run on
                        // the caller's thread.
                        pyTrie.insert(line)
                    }
                }
            }
        }
    }

    // 追加字符
    fun appendDigit(isEnglish: Boolean, c: Char) {
        digits.append(c)
    }

    // 删除最后一个字符
    fun trimInput() {
        if (digits.length - 1 >= 0) {
            digits.deleteCharAt(digits.length - 1)
        }

        // For example, with segments "zhong" and "guo" (8 characters), shortening the digits from
        // 8 to 7 removes "guo". Only one segment is dropped per call. i is greater than 0 whenever
        // the check passes, so segments is never empty at removeAt.
        var i = 0
        for (segment in segments) {
            i += segment.length
        }
        // Drops the last segment once the segments' total length exceeds the shortened input.
        if (i > digits.length) {
            segments.removeAt(segments.lastIndex)
        }
    }

    // 获取拼写文本
    fun getSpelledText(): String {
        val number = digits.toString()
        // The trailing apostrophe is removed so that the spelling does not end in a separator.
        val spelledText = dicRepo.getSpelledPinyin(number, segments).removeSuffix("'")

        // 智能分词处理
        candidates =
            splitPinyin(spelledText)
        return spelledText
    }

    // 重置所有状态
    fun reset() {
        digits = StringBuffer()
        segments.clear()
    }

    // 已选分段是否覆盖全部输入
    fun isInputComplete(): Boolean {
        // This compares character counts only, so it assumes each character of a segment matches
        // one digit.
        val spelledLength = segments.joinToString("").length
        return spelledLength == digits.length
    }

    // 智能拼音分词逻辑
    private fun splitPinyin(spelledText: String): List<String> {
        // 根据已选分段计算起始位置
        var startPos = if (segments.isEmpty()) 0
        else dicRepo.getSegmentsPinyin(segments).length
        // 提取当前未处理的拼音字符
        val current = buildString {
            // Scanning starts just past the pinyin of the chosen segments and stops at the first
            // apostrophe. With no segments, "nihao'ma" gives "nihao".
            var i = startPos
            while (i < spelledText.length) {
                val c = spelledText[i]
                if (c == '\'') break  // 遇到分隔符停止
                append(c)
                i++
            }
        }

        val processed = PinyinTrie.normalize(current)

        // 从最长前缀到最短前缀依次查询候选词
        return buildList {
            // For processed "nih", this searches "nih", then "ni", then "n", appending each result
            // list in that order without removing duplicates. An empty string gives no candidates.
            for (end in processed.length downTo 1) {
                val word = processed.substring(0, end)
                addAll(pyTrie.search(word))
            }
        }
    }
}
