/*
 * Runs a bound service whose local binder gives the input method pinyin decoding: it splits a
 * typed spelling into syllable tokens, lists matching words and characters, and suggests
 * continuations after committed text. All the work goes to one lazily built Engine held in a
 * static volatile field. onCreate and onBind start a daemon thread that builds it, and any other
 * caller of Engine.get waits on the class lock until construction ends. The engine fills a
 * frequency map first, then index maps keyed by apostrophe-joined syllables, by initials and by
 * first character. It then sorts every list by descending frequency, so a lookup returns the most
 * frequent entry first.
 */
package com.zs0760.ime;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.github.houbb.pinyin.constant.enums.PinyinStyleEnum;
import com.github.houbb.pinyin.support.tone.PinyinTones;
import com.github.houbb.pinyin.util.PinyinHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dialog.Logger;

/**
 * 拼音解码服务：把拼音拼写切分为音节，给出与拼写相符的词和字（按词频排序），选定前几个音节后给出其余音节的
 * 候选，提交后给出联想词。
 * <p>
 * The Chinese data comes from the served pinyin package (com.github.houbb:pinyin and the word frequency
 * list of its nlp-common dependency): the character to pinyin table is read the other way round, and
 * every word of the frequency list and of the phrase table is indexed under its pinyin. The data is
 * loaded once per process, on a background thread started by the first onCreate; decoder calls made
 * before it is ready wait for it.
 */
public class PinyinDecoderService extends Service {

    /**
     * One binder per service instance; it holds no state and forwards every call to the shared
     * engine.
     */
    private final Decoder binder = new Decoder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the load early; the later call from onBind finds the loader or the instance
        // already set and returns at once.
        Engine.startLoading();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Engine.startLoading();
        return binder;
    }

    /**
     * The process-wide engine, loading it first if needed (blocks until it is ready).
     */
    public static Engine getEngine() {
        return Engine.get();
    }

    /**
     * One candidate of a decoding: its text and how many syllables (tokens) of the spelling it covers.
     */
    public static final class Candidate {
        public final String text;
        /**
         * Tells the caller how many tokens the candidate consumes, so decoding can go on from the
         * first token it leaves.
         */
        public final int syllables;

        Candidate(String text, int syllables) {
            this.text = text;
            this.syllables = syllables;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The local binder handed to the input method through its ServiceConnection.
     */
    public class Decoder extends Binder {

        /** Splits a spelling into syllable tokens (the last one may be a partial syllable). */
        public List<String> splitSpelling(String spelling) {
            // Like every decoder method, this blocks until the engine is built.
            return Engine.get().split(spelling);
        }

        /** Letters of the tokens that are syllables or the beginning of one. */
        public int getDecodedLength(List<String> tokens) {
            Engine engine = Engine.get();
            int length = 0;
            // Tokens that are neither, such as a letter that no syllable starts with, add nothing;
            // for example, tokens "ni" and "hao" give 5.
            for (String t : tokens) if (engine.isSyllable(t) || engine.isSyllablePrefix(t)) length += t.length();
            return length;
        }

        /** Whether every token is a whole syllable. */
        public boolean isComplete(List<String> tokens) {
            return Engine.get().isComplete(tokens);
        }

        /**
         * Candidates for the tokens from {@code from} on: words covering all of them first, then words
         * covering fewer, then single characters of the first one.
         */
        public List<Candidate> getCandidates(List<String> tokens, int from) {
            // from must lie in 0 to tokens.size() or subList throws; the sublist is a view onto
            // the caller's list.
            return Engine.get().candidates(tokens.subList(from, tokens.size()));
        }

        /** Words that follow the end of the text just committed. */
        public List<String> getPredictions(CharSequence history) {
            return Engine.get().predictions(history);
        }
    }

    /**
     * The pinyin data and the lookups on it.
     */
    public static final class Engine {
        /**
         * Caps word length in characters (one syllable each) and the number of tokens a candidate
         * or a sentence segment may span.
         */
        private static final int MAX_WORD_SYLLABLES = 8;
        /**
         * Upper bound on the number of predictions returned for one history.
         */
        private static final int MAX_PREDICTIONS = 60;
        /** Frequency-list words below this count are left out (rare names and noise). */
        private static final int MIN_WORD_FREQ = 5;
        /** Syllable-like interjections that would split ordinary spellings wrongly. */
        private static final Set<String> NO_SPLIT = new HashSet<>(java.util.Arrays.asList("m", "n", "ng", "hm", "hng"));

        /**
         * Read once outside the lock in get; volatile makes an engine stored under the lock
         * visible to those reads.
         */
        private static volatile Engine instance;
        /**
         * Set once under LOADER_LOCK and never cleared, so at most one loader thread is ever
         * started per process.
         */
        private static Thread loader;
        /** Guards the loader thread only, so starting it never waits for a load in progress. */
        private static final Object LOADER_LOCK = new Object();

        /** Whole syllables, in ü-as-v spelling. */
        private final Set<String> syllables = new HashSet<>();
        /** Words and characters by their syllables joined with '. */
        private final Map<String, List<Word>> byKey = new HashMap<>();
        /** The same entries by the first letters of their syllables joined with '. */
        private final Map<String, List<Word>> byInitials = new HashMap<>();
        /** Words of two or more characters by their first character, for predictions. */
        private final Map<Character, List<Word>> byFirstChar = new HashMap<>();
        /**
         * Length of the longest whole syllable; splitPart looks no further ahead than this.
         */
        private int maxSyllableLength;

        private static final class Word {
            final String text;
            final String[] syllables;
            final int freq;

            Word(String text, String[] syllables, int freq) {
                this.text = text;
                this.syllables = syllables;
                this.freq = freq;
            }
        }

        static void startLoading() {
            synchronized (LOADER_LOCK) {
                // Once a loader exists, a call never starts another one, even if that loader's
                // build threw; later get calls then build the engine on their own thread.
                if (instance != null || loader != null) return;
                // The thread only calls get, so the build runs under Engine.class and a concurrent
                // caller waits for it instead of building a second engine.
                loader = new Thread(Engine::get, "pinyin-dictionary");
                // As a daemon thread, an unfinished load does not keep the JVM running.
                loader.setDaemon(true);
                loader.start();
            }
        }

        static Engine get() {
            Engine e = instance;
            if (e != null) return e;
            synchronized (Engine.class) {
                // This second test under the lock lets only the first caller construct the engine;
                // later callers return the stored one.
                if (instance == null) {
                    long start = System.currentTimeMillis();
                    // If the constructor throws, instance stays null and the next get tries again.
                    instance = new Engine();
                    Logger.logWarning("PinyinDecoderService", "dictionary loaded in " + (System.currentTimeMillis() - start) + " ms");
                }
                return instance;
            }
        }

        private Engine() {
            Map<String, Integer> frequency = new HashMap<>();
            // The frequency map must be full before the two loads that read it.
            loadFrequencies(frequency);
            loadCharacters(frequency);
            loadWords(frequency);
            // Sorting once here lets lookup, sentence and syllableScore take the head of a list as
            // its most frequent entry.
            for (List<Word> list : byKey.values()) sortByFreq(list);
            for (List<Word> list : byInitials.values()) sortByFreq(list);
            for (List<Word> list : byFirstChar.values()) sortByFreq(list);
        }

        private static void sortByFreq(List<Word> list) {
            // Sorts by descending freq; Collections.sort is stable, so entries with equal counts
            // keep the order they were added in.
            Collections.sort(list, (a, b) -> Integer.compare(b.freq, a.freq));
        }

        private static boolean isHanzi(char c) {
            // Only the range U+4E00 to U+9FA5 counts; characters outside it are not treated as
            // hanzi.
            return c >= 0x4E00 && c <= 0x9FA5;
        }

        private static boolean isHanzi(String s) {
            for (int i = 0; i < s.length(); i++) if (!isHanzi(s.charAt(i))) return false;
            // An empty string is not hanzi.
            return s.length() > 0;
        }

        /** Word frequencies from the frequency list ("word count tag" per line). */
        private static void loadFrequencies(Map<String, Integer> frequency) {
            InputStream in = Engine.class.getResourceAsStream("/nlp/word_freq_dict.txt");
            // When the resource is missing the map stays empty, so characters get freq 0 and only
            // phrase-table words, each at freq 1, are indexed.
            if (in == null) return;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int sp = line.indexOf(' ');
                    // sp is the word's length in characters, so lines with no space, a leading
                    // space or a word longer than MAX_WORD_SYLLABLES are skipped.
                    if (sp <= 0 || sp > MAX_WORD_SYLLABLES) continue;
                    String word = line.substring(0, sp);
                    if (!isHanzi(word)) continue;
                    int sp2 = line.indexOf(' ', sp + 1);
                    try {
                        // The count ends at the second space, or at the end of the line when no
                        // tag follows; for example, "你好 1200 l" gives 1200.
                        int count = Integer.parseInt(sp2 < 0 ? line.substring(sp + 1) : line.substring(sp + 1, sp2));
                        Integer old = frequency.get(word);
                        // A word listed more than once keeps its largest count.
                        if (old == null || old < count) frequency.put(word, count);
                    } catch (NumberFormatException ignored) {
                        // a malformed count leaves the word out
                    }
                }
            } catch (Exception e) {
                Logger.logError("PinyinDecoderService", "frequency list not read: " + e);
            }
        }

        /**
         * Every character under each of its readings (the character to pinyin table read backwards).
         * A reading other than the first counts a twentieth of the character's frequency, so that
         * the characters usually read so come first.
         */
        private void loadCharacters(Map<String, Integer> frequency) {
            // Walks every char in the same range that isHanzi accepts.
            for (char c = 0x4E00; c <= 0x9FA5; c++) {
                List<String> readings = PinyinHelper.toPinyinList(c, PinyinStyleEnum.INPUT);
                if (readings == null) continue;
                Set<String> seen = new LinkedHashSet<>();
                Integer f = frequency.get(String.valueOf(c));
                int freq = f == null ? 0 : f;
                for (String r : readings) {
                    // Readings with any character outside a to z are skipped, so syllables and
                    // keys hold only plain lowercase letters.
                    if (r == null || r.isEmpty() || !isAsciiLetters(r)) continue;
                    // Duplicate readings are dropped, so seen.size() is this reading's rank among
                    // the distinct ones.
                    if (!seen.add(r)) continue;
                    // Interjection readings are still indexed as entries but never count as whole
                    // syllables when splitting.
                    if (!NO_SPLIT.contains(r)) {
                        syllables.add(r);
                        maxSyllableLength = Math.max(maxSyllableLength, r.length());
                    }
                    // For example, a character with count 4000 gets 4000 under its first reading
                    // and 200 under each later one.
                    add(new Word(String.valueOf(c), new String[]{r}, seen.size() == 1 ? freq : freq / 20));
                }
            }
        }

        private static boolean isAsciiLetters(String s) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < 'a' || c > 'z') return false;
            }
            return true;
        }

        /** Words of the frequency list and of the phrase table, each under its pinyin. */
        private void loadWords(Map<String, Integer> frequency) {
            Set<String> words = new LinkedHashSet<>();
            for (Map.Entry<String, Integer> e : frequency.entrySet()) {
                // Single characters are left out here because loadCharacters has already indexed
                // them.
                if (e.getKey().length() >= 2 && e.getValue() >= MIN_WORD_FREQ) words.add(e.getKey());
            }
            for (String phrase : PinyinTones.defaults().phraseSet()) {
                // Phrase-table words are added even without a count, under the same length and
                // hanzi limits; the LinkedHashSet drops words already taken from the list.
                if (phrase.length() >= 2 && phrase.length() <= MAX_WORD_SYLLABLES && isHanzi(phrase)) words.add(phrase);
            }
            for (String word : words) {
                String pinyin = PinyinHelper.toPinyin(word, PinyinStyleEnum.INPUT);
                if (pinyin == null) continue;
                String[] syl = pinyin.trim().split(" +");
                // Skips words whose pinyin does not give exactly one syllable per character, so
                // syllable i always belongs to character i.
                if (syl.length != word.length()) continue;
                boolean ok = true;
                for (String s : syl) if (!isAsciiLetters(s) || s.isEmpty()) ok = false;
                if (!ok) continue;
                Integer f = frequency.get(word);
                // Phrase-table words missing from the map get 1, which puts them below every word
                // taken from the list, since those have at least MIN_WORD_FREQ.
                Word w = new Word(word, syl, f == null ? 1 : f);
                add(w);
                // Only words of two or more characters reach byFirstChar, so predictions always
                // come from such words.
                byFirstChar.computeIfAbsent(word.charAt(0), k -> new ArrayList<>()).add(w);
            }
        }

        private void add(Word w) {
            // For syllables "ni" and "hao" the key is "ni'hao" and the initials key built below is
            // "n'h".
            byKey.computeIfAbsent(String.join("'", w.syllables), k -> new ArrayList<>()).add(w);
            StringBuilder initials = new StringBuilder();
            for (String s : w.syllables) {
                if (initials.length() > 0) initials.append('\'');
                initials.append(s.charAt(0));
            }
            byInitials.computeIfAbsent(initials.toString(), k -> new ArrayList<>()).add(w);
        }

        public boolean isSyllable(String s) {
            return syllables.contains(s);
        }

        /** Whether some whole syllable starts with s. */
        public boolean isSyllablePrefix(String s) {
            // Scans every syllable on each call; an empty string is never a prefix.
            if (s.isEmpty()) return false;
            for (String syl : syllables) if (syl.startsWith(s)) return true;
            return false;
        }

        /** All whole syllables, for the T9 keypad lookups. */
        public Set<String> getSyllables() {
            // A read-only view of the live set, not a copy.
            return Collections.unmodifiableSet(syllables);
        }

        /**
         * Splits the spelling into tokens. An apostrophe always ends a token. Between apostrophes the
         * split with the fewest tokens wins, whole syllables counting 1, a lone initial (an
         * abbreviation such as the "h" of "nh") 1.5 and a syllable begun at the very end 1.1.
         */
        public List<String> split(String spelling) {
            List<String> tokens = new ArrayList<>();
            if (spelling == null) return tokens;
            // Lowercasing lets capital letters match the lowercase syllables. split drops trailing
            // empty strings, and the empty parts left by doubled apostrophes are skipped below.
            String[] parts = spelling.toLowerCase().split("'");
            for (int p = 0; p < parts.length; p++) {
                String part = parts[p];
                if (part.isEmpty()) continue;
                // Only the final part, and only when the spelling does not end with an apostrophe,
                // may end in a partial syllable at cost 1.1. For example, in "xian'" the part
                // "xian" must split into whole syllables.
                tokens.addAll(splitPart(part, p == parts.length - 1 && !spelling.endsWith("'")));
            }
            return tokens;
        }

        private List<String> splitPart(String s, boolean lastPart) {
            int n = s.length();
            // cost[j] is the least total cost of splitting the first j letters, and back[j] is
            // where the last token of that split starts.
            double[] cost = new double[n + 1];
            int[] back = new int[n + 1];
            java.util.Arrays.fill(cost, Double.MAX_VALUE);
            cost[0] = 0;
            for (int i = 0; i < n; i++) {
                // When maxSyllableLength is at least 1, every position is reached, because a
                // single letter always has some cost.
                if (cost[i] == Double.MAX_VALUE) continue;
                for (int j = i + 1; j <= Math.min(n, i + maxSyllableLength); j++) {
                    String t = s.substring(i, j);
                    double c;
                    if (syllables.contains(t)) c = 1;
                    else if (j == n && lastPart && isSyllablePrefix(t)) c = 1.1;
                    else if (j == i + 1 && isSyllablePrefix(t)) c = 1.5;
                    else if (j == i + 1) c = 3; // a letter no syllable starts with stays on its own
                    else continue;
                    // For example, "xian" as one syllable costs 1 against 2 for "xi" plus "an", so
                    // it stays whole. "nh" costs 1.5 for "n" (a prefix, but not a split syllable)
                    // plus 1.1 for the final "h", 2.6 in all.
                    if (cost[i] + c < cost[j]) {
                        cost[j] = cost[i] + c;
                        back[j] = i;
                    }
                }
            }
            List<String> out = new ArrayList<>();
            // Follows the back pointers from the end and prepends each token, so the tokens come
            // out in spelling order.
            for (int j = n; j > 0; j = back[j]) out.add(0, s.substring(back[j], j));
            return out;
        }

        public boolean isComplete(List<String> tokens) {
            for (String t : tokens) if (!syllables.contains(t)) return false;
            // An empty token list is not complete.
            return !tokens.isEmpty();
        }

        /** Entries whose syllables match the tokens one to one (a token may be a syllable's beginning). */
        private List<Word> lookup(List<String> tokens) {
            StringBuilder key = new StringBuilder();
            boolean whole = true;
            for (String t : tokens) {
                if (key.length() > 0) key.append('\'');
                key.append(t);
                if (!syllables.contains(t)) whole = false;
            }
            List<Word> exact = byKey.get(key.toString());
            // When every token is a whole syllable only the exact key matches, so "xi" and "an" do
            // not also return words whose syllables merely start with them.
            if (whole) return exact == null ? Collections.emptyList() : exact;
            StringBuilder initials = new StringBuilder();
            for (String t : tokens) {
                if (initials.length() > 0) initials.append('\'');
                // Tokens are never empty here because splitPart yields no empty substrings.
                initials.append(t.charAt(0));
            }
            List<Word> all = byInitials.get(initials.toString());
            if (all == null) return Collections.emptyList();
            List<Word> out = new ArrayList<>();
            for (Word w : all) {
                boolean match = true;
                // Each token must begin the syllable in its position. The initials key holds only
                // words with the same number of syllables, so syllables[i] is always in range, and
                // matches keep their frequency order.
                for (int i = 0; i < tokens.size() && match; i++) match = w.syllables[i].startsWith(tokens.get(i));
                if (match) out.add(w);
            }
            return out;
        }

        /**
         * Candidates for the tokens: a sentence made of the best words when no single word covers them
         * all, the words covering all tokens, then those covering fewer, down to the characters of the
         * first token.
         */
        public List<Candidate> candidates(List<String> tokens) {
            List<Candidate> out = new ArrayList<>();
            if (tokens.isEmpty()) return out;
            Set<String> seen = new HashSet<>();
            int n = tokens.size();
            // A sentence is built only for two or more tokens, and only when no single entry spans
            // them all.
            if (n > 1 && lookup(tokens).isEmpty()) {
                String sentence = sentence(tokens);
                if (sentence != null && seen.add(sentence)) out.add(new Candidate(sentence, n));
            }
            // Longest spans first: all tokens, then one fewer, down to the first token alone. seen
            // stops a text found at a longer span from appearing again at a shorter one.
            for (int k = Math.min(n, MAX_WORD_SYLLABLES); k >= 1; k--) {
                for (Word w : lookup(tokens.subList(0, k))) {
                    if (seen.add(w.text)) out.add(new Candidate(w.text, k));
                }
            }
            return out;
        }

        /** The most likely words covering all tokens (unigram frequencies), or null. */
        private String sentence(List<String> tokens) {
            int n = tokens.size();
            double[] best = new double[n + 1];
            int[] back = new int[n + 1];
            String[] word = new String[n + 1];
            java.util.Arrays.fill(best, Double.NEGATIVE_INFINITY);
            best[0] = 0;
            for (int i = 0; i < n; i++) {
                if (best[i] == Double.NEGATIVE_INFINITY) continue;
                for (int j = i + 1; j <= Math.min(n, i + MAX_WORD_SYLLABLES); j++) {
                    List<Word> words = lookup(tokens.subList(i, j));
                    if (words.isEmpty()) continue;
                    // Only the most frequent entry of each span is tried, since the lists are
                    // sorted.
                    Word w = words.get(0);
                    // Each word adds its log frequency minus 16, which favours fewer words. Two
                    // words of freq 1000 score about 2 × (6.91 − 16) = −18.2, while one word of
                    // freq 100 scores about 4.62 − 16 = −11.4.
                    double score = best[i] + Math.log(w.freq + 1.0) - 16;
                    if (score > best[j]) {
                        best[j] = score;
                        back[j] = i;
                        word[j] = w.text;
                    }
                }
            }
            // Null when some stretch of the tokens cannot be covered by any entry.
            if (best[n] == Double.NEGATIVE_INFINITY) return null;
            StringBuilder sb = new StringBuilder();
            for (int j = n; j > 0; j = back[j]) sb.insert(0, word[j]);
            return sb.toString();
        }

        /**
         * How likely a syllable is after the previous one (null at the start): the log count of its
         * most frequent character, plus that of the most frequent two-syllable word they make.
         */
        public double syllableScore(String previous, String syllable) {
            List<Word> chars = byKey.get(syllable);
            // A syllable with no entries scores 0. The +1 keeps log away from zero counts; a top
            // count of 1000 gives about 6.91.
            double score = chars == null || chars.isEmpty() ? 0 : Math.log(chars.get(0).freq + 1.0);
            if (previous != null) {
                // Only a two-syllable entry made of exactly these two whole syllables adds to the
                // score.
                List<Word> pair = byKey.get(previous + "'" + syllable);
                if (pair != null && !pair.isEmpty()) score += Math.log(pair.get(0).freq + 1.0);
            }
            return score;
        }

        /**
         * Predictions after the history: the rest of the words that start with its last three, two or
         * one characters, longest match first, each by frequency.
         */
        public List<String> predictions(CharSequence history) {
            List<String> out = new ArrayList<>();
            if (history == null) return out;
            String text = history.toString();
            int end = text.length();
            int start = end;
            while (start > 0 && end - start < 3 && isHanzi(text.charAt(start - 1))) start--;
            Set<String> seen = new HashSet<>();
            // Longest tail first, so words that continue more of the history come before words
            // that continue only its last character.
            for (int s = start; s < end && out.size() < MAX_PREDICTIONS; s++) {
                String tail = text.substring(s, end);
                List<Word> words = byFirstChar.get(tail.charAt(0));
                if (words == null) continue;
                for (Word w : words) {
                    if (out.size() >= MAX_PREDICTIONS) break;
                    // The word must be longer than the tail, so the rest is never empty; seen
                    // drops a rest already offered by a longer tail.
                    if (w.text.length() > tail.length() && w.text.startsWith(tail)) {
                        String rest = w.text.substring(tail.length());
                        if (seen.add(rest)) out.add(rest);
                    }
                }
            }
            return out;
        }
    }
}
