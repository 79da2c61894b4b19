/*
 * Spells 9-key digits as pinyin with a best-path search. getSpelledPinyin skips the digits that
 * chosen segments already cover and hands the rest to spell. spell fills a table of the best
 * partial spellings, keyed by position and last syllable, then walks back from the best entry at
 * the end. Each spell call caches its lookups, so a chunk of digits reaches the database at most
 * once per call.
 */
package app.repository

import android.content.Context
import app.data.PinyinDao
import app.dictionary.DictionaryDatabase
import app.helper.ime.PinyinTrie
import com.zs0760.ime.PinyinDecoderService

/**
 * 9-key spelling: turns the digits typed into pinyin through the dictionary database's digit to
 * pinyin table (t_pinyin). Where the digits can be read in several ways, the reading that the
 * pinyin decoder finds most likely wins (each syllable by its most frequent character, each pair of
 * syllables by the most frequent word they make).
 */
class DictionaryRepository(private val context: Context) {

    /**
     * The database is opened on first use, on whichever thread asks first.
     */
    private val pinyinDao: PinyinDao by lazy { DictionaryDatabase.getDatabase(context).pinyinDao() }

    /** The chosen segments, each followed by a syllable mark: ["ni", "hao"] gives "ni'hao'". */
    fun getSegmentsPinyin(segments: List<String>): String {
        return segments.joinToString("") { "$it'" }
    }

    /**
     * The chosen segments followed by the rest of the digits spelled as syllables, each syllable
     * followed by a syllable mark, e.g. "64426" with no segments gives "ni'hao'". Digits at the end
     * that begin a syllable become its first letters.
     */
    fun getSpelledPinyin(number: String, segments: List<String>): String {
        // Capped because the segments can cover more letters than there are digits. For example,
        // segments "ni" and "hao" (5 letters) over "644" consume 3 digits and leave nothing to
        // spell.
        val consumed = segments.sumOf { it.length }.coerceAtMost(number.length)
        val rest = number.substring(consumed)
        val sb = StringBuilder(getSegmentsPinyin(segments))
        // The last segment is passed in as the syllable before the rest, so the first new syllable
        // is scored after it.
        for (syllable in spell(rest, segments.lastOrNull())) {
            sb.append(syllable).append('\'')
        }
        return sb.toString()
    }

    /**
     * One table entry: the total score, the start position of its last syllable (-1 for the seed),
     * and the syllable before it, which together with from finds the entry to step back to.
     */
    private class Step(val score: Double, val from: Int, val previous: String?, val syllable: String)

    /** The most likely reading of the digits, syllable by syllable. */
    private fun spell(digits: String, before: String?): List<String> {
        if (digits.isEmpty()) return emptyList()
        val engine = PinyinDecoderService.getEngine()
        val lookups = HashMap<String, List<String>>()
        /**
         * The same chunk is tried from many entries, so its readings are fetched once per call.
         */
        fun readings(chunk: String): List<String> = lookups.getOrPut(chunk) { pinyinDao.findPinyin(chunk) }

        val n = digits.length
        // best[pos][last syllable] = best way to spell digits[0, pos) ending in that syllable
        val best = Array(n + 1) { HashMap<String?, Step>() }
        /**
         * The seed is keyed by the syllable before the digits (null without segments), and from =
         * -1 marks where backtracking stops.
         */
        best[0][before] = Step(0.0, -1, null, "")
        for (pos in 0 until n) {
            // Each distinct last syllable at pos is extended separately, because the next
            // syllable's score depends on it.
            for ((last, step) in best[pos].entries.toList()) {
                var moved = false
                // Chunk lengths run from 1 to 6 keys without passing the end. For example, at pos
                // 3 of five digits only lengths 1 and 2 are tried.
                for (len in 1..minOf(MAX_SYLLABLE_KEYS, n - pos)) {
                    val chunk = digits.substring(pos, pos + len)
                    for (py in readings(chunk)) {
                        // Each syllable costs a fixed 20 on top of its engine score, so fewer and
                        // longer syllables win when the scores are close.
                        val score = step.score + engine.syllableScore(last, py) - SYLLABLE_COST
                        // offer keeps only the best step for each position and syllable, so the
                        // table grows with distinct syllables, not with paths.
                        offer(best[pos + len], py, Step(score, pos, last, py))
                        moved = true
                    }
                    // Only at the very end, and only when the trailing chunk has no reading, a
                    // longer syllable whose keys start with that chunk may stand in, cut to the
                    // chunk's length.
                    if (pos + len == n && readings(chunk).isEmpty()) {
                        // The last keys begin a syllable: show its first letters.
                        val started = engine.syllables.filter {
                            // For example, if a trailing "4" has no reading, "hao" (keys "426")
                            // qualifies, and if it scores best its first letter "h" is offered.
                            it.length > len && PinyinTrie.normalize(it).startsWith(chunk)
                        }.maxByOrNull { engine.syllableScore(last, it) }
                        if (started != null) {
                            // The fragment pays 5 more, so paths made only of whole syllables are
                            // preferred when the scores are close.
                            val score = step.score + engine.syllableScore(last, started) - SYLLABLE_COST - PARTIAL_COST
                            offer(best[n], started.substring(0, len), Step(score, pos, last, started.substring(0, len)))
                            moved = true
                        }
                    }
                }
                // moved stays false only when nothing can be read from pos. The path is kept by
                // spelling one key as a letter at a cost of 40.
                if (!moved) {
                    // A key no syllable reading starts here: keep its first letter (or the digit).
                    val letter = firstLetter(digits[pos])
                    offer(best[pos + 1], letter, Step(step.score - UNREADABLE_COST, pos, last, letter))
                }
            }
        }
        /**
         * The entry with the highest score wins, whatever its last syllable.
         */
        var end = best[n].values.maxByOrNull { it.score } ?: return emptyList()
        val out = ArrayList<String>()
        var pos = n
        /**
         * Steps back through from and previous until the seed, adding each syllable at the front
         * so the result reads left to right.
         */
        while (end.from >= 0) {
            out.add(0, end.syllable)
            pos = end.from
            end = best[pos][end.previous] ?: break
        }
        return out
    }

    private fun offer(at: HashMap<String?, Step>, key: String, step: Step) {
        val old = at[key]
        // On a tie the earlier step stays.
        if (old == null || old.score < step.score) at[key] = step
    }

    private fun firstLetter(digit: Char): String {
        val index = KEYPAD.indexOf(digit)
        // indexOf finds the key's first letter, so '6' gives "m" and '7' gives "p". '0', '1' and
        // any other character come back unchanged.
        return if (index < 0) digit.toString() else ('a' + index).toString()
    }

    private companion object {
        const val KEYPAD = "22233344455566677778889999"
        /**
         * Six keys covers the longest pinyin syllables, such as "zhuang".
         */
        const val MAX_SYLLABLE_KEYS = 6
        /**
         * Penalties: 20 per syllable, 5 more for a trailing fragment, and 40 for an unreadable
         * key, so one unreadable key costs as much as two extra syllables.
         */
        const val SYLLABLE_COST = 20.0
        const val PARTIAL_COST = 5.0
        const val UNREADABLE_COST = 40.0
    }
}
