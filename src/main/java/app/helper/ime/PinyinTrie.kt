/*
 * A digit trie. insert walks or creates one node per digit of a syllable's key and stores the
 * syllable at the last node. search walks the same path and copies that node's list. Both methods
 * lock the instance, so inserts and searches from different threads never overlap.
 */
package app.helper.ime

/**
 * Pinyin syllables keyed by their 9-key digits: a syllable is stored under the digits of its
 * letters, so a digit string finds the syllables typed with exactly those keys (e.g. "64" finds
 * "mi" and "ni").
 */
class PinyinTrie {

    private class Node {
        val children = HashMap<Char, Node>()
        val words = ArrayList<String>()
    }

    private val root = Node()

    @Synchronized
    fun insert(word: String) {
        val key = normalize(word)
        // A word with no letters or digits has an empty key and is not stored.
        if (key.isEmpty()) return
        var node = root
        for (c in key) {
            node = node.children.getOrPut(c) { Node() }
        }
        // The same spelling is stored once, while different spellings with one key, such as "mi"
        // and "ni", share the node's list.
        if (!node.words.contains(word)) node.words.add(word)
    }

    /**
     * The syllables whose keys are exactly the given keys; pinyin letters are turned into their
     * keys first.
     */
    @Synchronized
    fun search(keys: String): List<String> {
        val key = normalize(keys)
        if (key.isEmpty()) return emptyList()
        var node = root
        for (c in key) {
            node = node.children[c] ?: return emptyList()
        }
        // A copy is returned, so later inserts and the caller's changes never touch each other.
        return ArrayList(node.words)
    }

    companion object {
        private const val KEYPAD = "22233344455566677778889999"

        /**
         * The 9-key digits of a spelling: each letter becomes the digit of its key, digits stay,
         * anything else is dropped ("ni'hao" gives "64426").
         */
        @JvmStatic
        fun normalize(text: String): String {
            val sb = StringBuilder()
            for (ch in text) {
                val c = ch.lowercaseChar()
                when (c) {
                    in 'a'..'z' -> sb.append(KEYPAD[c - 'a'])
                    'ü' -> sb.append('8')
                    in '0'..'9' -> sb.append(c)
                }
            }
            return sb.toString()
        }
    }
}
