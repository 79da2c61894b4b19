/*
 * Holds the pinyin decoding state of one composition and drives the decoder service through it.
 * Keys enter through addChar, deleteChar or setSurface, which edit the spelling and the
 * chosen-candidate lists. chooseDecodingCandidate fixes one candidate and re-decodes, turning the
 * uncovered rest of the spelling into syllable tokens and fresh candidates. This repeats until the
 * chosen texts cover every token and the result is ready. After a commit, preparePredicts reuses
 * the same candidate list for follow-on words. The spelling, token ends and chosen counts must
 * stay consistent, since a choice's coverage is always read back through tokenEnds.
 */
package app.decoder;

import com.zs0760.ime.PinyinDecoderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.helper.ime.PinyinTrie;
import app.helper.ime.T9SpellChecker;

/**
 * 解码状态：当前拼写、已选定的候选、候选列表与分页信息。
 * <p>
 * The spelling is kept as typed (26 keys) or as spelled from the digits by the T9 spell checker (9
 * keys). The decoder service splits it into syllables and gives the candidates for the syllables
 * not yet covered by chosen candidates. Once the chosen candidates cover the whole spelling the
 * selection is finished and their text is the result. The page vectors are filled by
 * CandidateView while it lays the candidates out.
 */
public class CandidateList {

    /** Longest spelling kept; more keys are dropped while it is full. */
    private static final int MAX_SPELLING = 28;

    /**
     * Implemented by the owner of the pinyin strip; only setSurface calls it.
     */
    public interface Listener {
        /** The pinyin strip should go back to its punctuation list. */
        void onRefreshPinyin();

        /** The spelling was changed from the pinyin strip and the candidates need updating. */
        void onPyChoose();
    }

    private final Listener listener;
    /**
     * Null until set; with null, decoding yields no tokens or candidates, and the length and
     * completeness queries answer 0 and false.
     */
    private PinyinDecoderService.Decoder decoderService;
    private T9SpellChecker spellChecker;

    /** The spelling: letters and apostrophes. */
    private final StringBuilder surface = new StringBuilder();
    /** Syllable tokens of the whole spelling. */
    private List<String> tokens = new ArrayList<>();
    /** End offset in the spelling of each token. */
    private final List<Integer> tokenEnds = new ArrayList<>();
    /** Texts of the chosen candidates, and how many tokens each covers. */
    private final List<String> fixedTexts = new ArrayList<>();
    private final List<Integer> fixedCounts = new ArrayList<>();
    /**
     * Sum of fixedCounts: how many leading tokens the chosen candidates cover.
     */
    private int fixedTokens;
    /** Spelling length covered by the chosen candidates. */
    private int fixedSpellLength;

    /**
     * Full decoder candidates behind candidates while decoding, so an index tapped in the bar also
     * gives the syllable count.
     */
    private final List<PinyinDecoderService.Candidate> decoded = new ArrayList<>();
    private String resultStr = "";
    private String composingStr = "";
    private boolean finished;
    private boolean predicting;

    /** The candidates shown (decoding candidates or predictions). */
    public final List<String> candidates = new ArrayList<>();
    /** First candidate index of each laid-out page, plus one entry past the last laid-out page. */
    public final Vector<Integer> pageStart = new Vector<>();
    /** Character position of each page start, starting with 0. */
    public final Vector<Integer> pageCharPos = new Vector<>();

    public CandidateList(Listener listener) {
        this.listener = listener;
        resetPages();
    }

    public PinyinDecoderService.Decoder getDecoderService() {
        return decoderService;
    }

    public void setDecoderService(PinyinDecoderService.Decoder decoderService) {
        this.decoderService = decoderService;
    }

    /** A non-null checker turns on the 9-key path. Changing it drops the current spelling. */
    public void setSpellChecker(T9SpellChecker spellChecker) {
        // Setting the same checker again keeps the current spelling.
        if (this.spellChecker == spellChecker) return;
        this.spellChecker = spellChecker;
        reset();
        clearCandidates();
    }

    /**
     * Adds a key to the spelling. On the 9-key path the key's digit (its upper text, or the digit of
     * its letter) goes to the spell checker, which spells all digits anew. {@code reset} starts a new
     * spelling; outside input state (composing) the chosen candidates are dropped.
     */
    public void addChar(boolean inInput, char c, char upper, boolean reset) {
        if (reset) reset();
        predicting = false;
        resultStr = "";
        finished = false;
        // Outside input state a new key starts fresh choices even though the spelling continues.
        if (!inInput) clearChoices();
        if (spellChecker != null) {
            // An upper text that is a digit wins; otherwise the letter goes through
            // PinyinTrie.normalize. An empty result drops the key, after the result and flags
            // above have already been cleared.
            String digit = Character.isDigit(upper) ? String.valueOf(upper) : PinyinTrie.normalize(String.valueOf(c));
            if (digit.isEmpty()) return;
            spellChecker.appendDigit(false, digit.charAt(0));
            setSpelling(spellChecker.getSpelledText());
        } else {
            // addChar never checks isBusy; the caller must stop at MAX_SPELLING.
            surface.append(Character.toLowerCase(c));
        }
    }

    /** Cancels the last chosen candidate, or else removes the last key of the spelling. */
    public void deleteChar() {
        predicting = false;
        resultStr = "";
        finished = false;
        if (!fixedTexts.isEmpty()) {
            int last = fixedTexts.size() - 1;
            fixedTokens -= fixedCounts.get(last);
            fixedTexts.remove(last);
            fixedCounts.remove(last);
            // Recomputed from the last decoding's token ends; e.g. counts [1, 1] over ends [2, 5]
            // drop to one token and a covered length of 2. The candidates stay stale until the
            // next decode, which chooseDecodingCandidate(-1) runs without choosing anything.
            fixedSpellLength = fixedTokens == 0 ? 0 : tokenEnds.get(fixedTokens - 1);
            return;
        }
        if (spellChecker != null) {
            spellChecker.trimInput();
            // The checker drops its last digit and spells the rest anew, which may drop choices
            // through setSpelling.
            setSpelling(spellChecker.getSpelledText());
        } else if (surface.length() > 0) {
            surface.deleteCharAt(surface.length() - 1);
        }
    }

    private void setSpelling(String spelling) {
        String old = surface.toString();
        surface.setLength(0);
        surface.append(spelling);
        // Chosen candidates stay only while the spelling they cover is unchanged.
        if (fixedSpellLength > 0 && !(spelling.length() >= fixedSpellLength
                && spelling.regionMatches(0, old, 0, fixedSpellLength))) {
            // Example: choices covering 2 letters survive a change from "ni" to "nih" but not one
            // to "mi"; an old spelling shorter than the covered length also drops them.
            clearChoices();
        }
    }

    private void clearChoices() {
        fixedTexts.clear();
        fixedCounts.clear();
        fixedTokens = 0;
        fixedSpellLength = 0;
    }

    /** The spelling buffer is full: further keys are dropped. */
    public boolean isBusy() {
        // Example: at 28 characters, apostrophes included, the buffer is full.
        return surface.length() >= MAX_SPELLING;
    }

    public boolean lastCharIsSeparator() {
        return surface.length() > 0 && surface.charAt(surface.length() - 1) == '\'';
    }

    /** The letters as typed (9 keys: as spelled, without syllable marks). */
    public CharSequence getOriginalText() {
        if (spellChecker != null) return surface.toString().replace("'", "");
        return surface.toString();
    }

    public String getSurface() {
        return surface.toString();
    }

    /**
     * A spelling picked from the pinyin strip. On the 9-key path it becomes the next chosen segment
     * of the digits; otherwise it replaces the spelling.
     */
    public void setSurface(String spelling) {
        if (spelling == null || spelling.isEmpty()) return;
        predicting = false;
        finished = false;
        resultStr = "";
        if (spellChecker != null) {
            spellChecker.addSegment(spelling);
            setSpelling(spellChecker.getSpelledText());
            listener.onPyChoose();
            // Once the picked segments cover every digit, the strip returns to punctuation.
            if (spellChecker.isInputComplete()) listener.onRefreshPinyin();
        } else {
            // The new spelling need not share the old prefix, so all choices go.
            clearChoices();
            surface.setLength(0);
            surface.append(spelling);
            listener.onPyChoose();
        }
    }

    /** Chosen text followed by the rest of the spelling as typed. */
    public String getComposingStr() {
        return composingStr;
    }

    /** Chosen text followed by the rest of the spelling split into syllables, for display. */
    public String getComposingStrForDisplay() {
        // In these states composingStr already holds the final text, so no syllables are shown.
        if (predicting || finished) return composingStr;
        StringBuilder sb = new StringBuilder(getFixedStr());
        // Example: chosen "你" with tokens [ni, hao, ma] gives 你hao'ma; a typed trailing apostrophe
        // is kept after the last syllable.
        for (int i = fixedTokens; i < tokens.size(); i++) {
            if (i > fixedTokens) sb.append('\'');
            sb.append(tokens.get(i));
        }
        if (lastCharIsSeparator()) sb.append('\'');
        return sb.toString();
    }

    /** Text of the candidates chosen so far. */
    public String getFixedStr() {
        StringBuilder sb = new StringBuilder();
        for (String s : fixedTexts) sb.append(s);
        return sb.toString();
    }

    /** Length of the spelling that the decoder could read as syllables. */
    public int getFixedLength() {
        return decoderService == null ? 0 : decoderService.getDecodedLength(tokens);
    }

    public boolean isPinyinComplete() {
        return decoderService != null && decoderService.isComplete(tokens);
    }

    public String getCandidateText(int index) {
        String s = getCandidate(index);
        return s == null ? "" : s;
    }

    public String getCandidate(int index) {
        if (index < 0 || index >= candidates.size()) return null;
        return candidates.get(index);
    }

    /**
     * Decodes the spelling; a candidate index chooses that candidate first. The candidates then
     * cover the syllables after the chosen ones; when the chosen ones cover all, the selection is
     * finished and their text is the result.
     */
    public void chooseDecodingCandidate(int candId) {
        predicting = false;
        // An out-of-range index such as -1 only re-decodes; once finished, no further candidate
        // can be fixed.
        if (candId >= 0 && candId < decoded.size() && !finished) {
            PinyinDecoderService.Candidate cand = decoded.get(candId);
            fixedTexts.add(cand.text);
            fixedCounts.add(cand.syllables);
            fixedTokens += cand.syllables;
            // The covered length is the end of the last covered token; e.g. ends [2, 5] with one
            // chosen syllable give 2. A candidate claiming more syllables than exist is clamped to
            // the last token's end.
            fixedSpellLength = tokenEnds.get(Math.min(fixedTokens, tokenEnds.size()) - 1);
        }
        decode();
    }

    private void decode() {
        decoded.clear();
        candidates.clear();
        resetPages();
        tokens = new ArrayList<>();
        tokenEnds.clear();
        if (decoderService != null) {
            String spelling = surface.toString();
            // Only the uncovered tail is re-split; the covered tokens are copied from the previous
            // decoding, so a chosen candidate's syllables never change underneath it.
            List<String> rest = decoderService.splitSpelling(spelling.substring(fixedSpellLength));
            List<String> all = new ArrayList<>();
            for (int i = 0; i < fixedTokens && i < this.tokensBefore.size(); i++) all.add(tokensBefore.get(i));
            all.addAll(rest);
            tokens = all;
            computeTokenEnds(spelling);
        }
        String rest = surface.substring(Math.min(fixedSpellLength, surface.length()));
        // Finishing needs at least one choice, so an empty spelling with no tokens never counts as
        // a result.
        if (fixedTokens > 0 && fixedTokens >= tokens.size()) {
            finished = true;
            resultStr = getFixedStr();
            composingStr = resultStr;
        } else {
            finished = false;
            resultStr = "";
            composingStr = getFixedStr() + rest;
            if (decoderService != null) {
                // The decoder is asked for candidates starting at the first uncovered token.
                decoded.addAll(decoderService.getCandidates(tokens, fixedTokens));
                for (PinyinDecoderService.Candidate c : decoded) candidates.add(c.text);
            }
        }
        // Saved for the next decode, which reuses its first fixedTokens entries.
        tokensBefore = new ArrayList<>(tokens);
    }

    /** Tokens of the previous decoding, whose chosen ones are kept. */
    private List<String> tokensBefore = new ArrayList<>();

    /**
     * Walks the spelling in step with the tokens, skipping apostrophes before each one, so tokens
     * must appear in order and hold no apostrophes; e.g. "ni'hao" with [ni, hao] gives ends [2,
     * 6].
     */
    private void computeTokenEnds(String spelling) {
        int pos = 0;
        for (String t : tokens) {
            while (pos < spelling.length() && spelling.charAt(pos) == '\'') pos++;
            pos += t.length();
            tokenEnds.add(Math.min(pos, spelling.length()));
        }
    }

    public void choosePredictCandidate(int candId) {
        if (candId < 0 || candId >= candidates.size()) return;
        resultStr = candidates.get(candId);
        // Setting finished makes canDoPrediction true, so predictions can chain from this word.
        composingStr = resultStr;
        finished = true;
    }

    public boolean selectionFinished() {
        return finished;
    }

    public String getResultStr() {
        return resultStr;
    }

    /** The spelling is fully turned into text, so it can be committed and predictions follow. */
    public boolean canDoPrediction() {
        return finished && composingStr.length() > 0;
    }

    /** Ends the decoding and offers the words that follow the given text. */
    public void preparePredicts(CharSequence history) {
        // Ends the spelling and any choices; predicting stays set even with no decoder or history,
        // which leaves an empty list.
        reset();
        candidates.clear();
        resetPages();
        predicting = true;
        if (decoderService == null || history == null) return;
        candidates.addAll(decoderService.getPredictions(history));
    }

    public void clearPredicts() {
        // Leaves decoding candidates alone; only a prediction list is cleared.
        if (!predicting) return;
        candidates.clear();
        resetPages();
    }

    public void clearCandidates() {
        candidates.clear();
        decoded.clear();
        resetPages();
    }

    public void reset() {
        surface.setLength(0);
        tokens = new ArrayList<>();
        tokensBefore = new ArrayList<>();
        tokenEnds.clear();
        clearChoices();
        resultStr = "";
        composingStr = "";
        finished = false;
        predicting = false;
        // Candidates and page layout are not touched here; callers clear them separately, as
        // setSpellChecker does.
        if (spellChecker != null) spellChecker.reset();
    }

    private void resetPages() {
        pageStart.clear();
        // Both vectors always start with 0, so page 0 has a start before any layout.
        pageStart.add(0);
        pageCharPos.clear();
        pageCharPos.add(0);
    }

    /** The page and the start of the next one are laid out. */
    public boolean isPageReady(int page) {
        // Example: pageStart [0, 8] makes page 0 ready but not page 1.
        return page >= 0 && pageStart.size() > page + 1;
    }

    /** The page is known and holds at least one candidate. */
    public boolean hasPage(int page) {
        // Example: pageStart [0, 8] with 8 candidates has page 0 but not page 1, since no
        // candidate starts there.
        return page >= 0 && page < pageStart.size() && pageStart.get(page) < candidates.size();
    }

    public boolean isCandidateListEmpty() {
        return candidates.isEmpty();
    }
}
