/*
 * Drives Chinese input end to end. Each test stores the 26- or 9-key layout in KeyValueStore,
 * binds the keyboard to an EditText that may already hold text, and waits for the background
 * loads. It then presses keys and candidates with real touch events. Candidates are read by
 * drawing the flipper's current page onto a Robolectric canvas, which records each text with its
 * position, so a tap lands where the word is drawn. The composing spelling comes from the latest
 * popup, and the 9-key pinyin strip from its list view's children.
 */
package com.zs0760.ime.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zs0760.ime.ComposingView;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.PinyinDecoderService;
import com.zs0760.ime.R;
import com.zs0760.ime.Start;
import com.zs0760.ime.widget.KeyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.dialog.KeyValueStore;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Chinese input through IMEService and its real views: keys and candidates are touched as a finger
 * would, the candidate bar is read from what it draws, and the editor is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseInputTest {
    /**
     * Set by start; every helper reaches this test's keyboard and editor through these two fields.
     */
    private EditText field;
    private View keyboard;

    @Test
    public void nihaoOn26KeysOffersNiHaoAndTappingItPutsItInTheEditor() throws Exception {
        start(false, "");
        type("nihao");
        // The apostrophe marks where the decoder split the syllables.
        assertEquals("ni'hao", composing());
        assertTrue(candidates().contains("你好"));
        tapCandidate("你好");
        assertEquals("你好", field.getText().toString());
    }

    @Test
    public void digits64426On9KeysOfferNiHaoFromTheBundledDictionaryAndTappingItCommitsIt() throws Exception {
        start(true, "");
        // Each digit is the 9-key key that holds the letter: n→6, i→4, h→4, a→2, o→6 gives 64426.
        type("64426");
        assertTrue(candidates().contains("你好"));
        tapCandidate("你好");
        assertEquals("你好", field.getText().toString());
    }

    @Test
    public void theNineKeyPinyinStripListsTheSpellingsOfTheDigitsAndTappingOneNarrowsTheCandidates() throws Exception {
        start(true, "");
        type("64");
        // 6 covers m and n and 4 covers i, so 64 can be spelled mi or ni, and both stay listed
        // until one is chosen.
        assertTrue(strip().contains("mi") && strip().contains("ni"));
        assertTrue(candidates().contains("你"));
        Start.press(stripItem("mi"));
        assertTrue(candidates().contains("米"));
        assertFalse(candidates().contains("你"));
        assertEquals("，", strip().get(0)); // the digits are all spelled: back to punctuation
    }

    @Test
    public void swipingTheBarShowsTheNextPageAndATapThereCommitsThatCandidate() throws Exception {
        start(false, "");
        type("shi");
        List<String> first = candidates();
        swipeCandidates();
        List<String> second = candidates();
        assertFalse(second.isEmpty());
        // The second item of the new page must not appear on the first page, which shows the swipe
        // really moved to another page.
        assertFalse(first.contains(second.get(1)));
        tapCandidate(second.get(1));
        assertEquals(second.get(1), field.getText().toString());
    }

    @Test
    public void aCommitIsFollowedByPredictionsAndTappingOneAppendsIt() throws Exception {
        start(false, "");
        type("nihao");
        tapCandidate("你好");
        List<String> predictions = candidates();
        assertFalse(predictions.isEmpty());
        tapCandidate(predictions.get(0));
        assertEquals("你好" + predictions.get(0), field.getText().toString());
    }

    @Test
    public void deletingTheSpellingBackToEmptyShowsTheToolsAgainAndTheNextDeleteReachesTheEditor() throws Exception {
        start(false, "x");
        type("ni");
        Start.press(key("KEY_DEL"));
        assertEquals("n", composing());
        Start.press(key("KEY_DEL"));
        // Deleting the last letter ends composing. The flipper is hidden, so candidates is empty,
        // and the x already in the field is untouched.
        assertTrue(candidates().isEmpty());
        assertTrue(keyboard.findViewById(R.id.toolsLayout).isShown());
        assertEquals("x", field.getText().toString());
        Start.press(key("KEY_DEL"));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aCandidateForPartOfTheSpellingWaitsForTheRest() throws Exception {
        start(false, "");
        type("nihao");
        // 你 covers only the ni, so nothing is committed yet and it stays composing in front of the
        // hao.
        tapCandidate("你");
        assertEquals("", field.getText().toString());
        assertEquals("你hao", composing());
        tapCandidate("好");
        assertEquals("你好", field.getText().toString());
    }

    @Test
    public void aMarkTypedWhileComposingFollowsTheCandidate() throws Exception {
        start(false, "");
        type("nihao");
        Start.press(key("，"));
        // The comma key commits 你好 before the mark itself.
        assertEquals("你好，", field.getText().toString());
    }

    // ---- the keyboard bound to a text field, as the system binds it ----

    private void start(boolean nineKeys, String text) throws Exception {
        // Written before the keyboard starts, so the chosen layout is the one IMEService shows.
        KeyValueStore.instance.putInt("cn_key_type", nineKeys ? 9 : 26);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(screen.get());
        field.setText(text);
        // The caret sits at the end, so a delete that reaches the editor removes the last
        // character.
        field.setSelection(text.length());
        screen.get().setContentView(field);
        field.requestFocus();
        // The window gains focus as it would on a device before the keyboard is bound.
        screen.windowFocusChanged(true);
        IMEService ime = Start.startKeyboard(field);
        keyboard = ime.getContainerView();
        // The data load in the background: the decoder's (this call waits for it) and the 9-key trie's.
        PinyinDecoderService.getEngine();
        // spellChecker is private. Its coroutine scope's job has a child for each background load
        // still running.
        Field checker = IMEService.class.getDeclaredField("spellChecker");
        checker.setAccessible(true);
        Job loading = JobKt.getJob(((CoroutineScope) checker.get(ime)).getCoroutineContext());
        // Idling between checks lets loads that post to the main thread finish. The loop ends when
        // the job has no children left.
        while (SequencesKt.any(loading.getChildren())) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(2);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the key of each letter (26 keys) or digit (9 keys). */
    private void type(String keys) {
        for (char c : keys.toCharArray()) Start.press(key(String.valueOf(c)));
    }

    /** The key showing the label, the 9-key key of the digit, or the function key of the tag. */
    private KeyButton key(String label) {
        for (View v : views(keyboard.findViewById(R.id.SkbContainer), new ArrayList<>())) {
            if (!(v instanceof KeyButton)) continue;
            KeyButton k = (KeyButton) v;
            String text = k.getText().toString();
            // Tagged function keys match only their tag. Untagged keys match their text, or their
            // upper text when the text is longer than one character, which is how a 9-key key such
            // as "mno" is found by its digit.
            if (label.equals(k.getTag()) || k.getTag() == null
                    && (label.equals(text) || text.length() > 1 && label.equals(k.getUpperText()))) return k;
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Pre-order list of the view and all its descendants, visible or not.
     */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Shared by a down and the moves and up that follow it, so together they form one gesture. A
     * move or up sent without a down reuses the previous gesture's time.
     */
    private long downTime;

    private void touch(View v, int action, float x, float y, long after) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // after counts milliseconds past the down, so the steps of a swipe get increasing event
        // times.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    private void layout() {
        // Measured and laid out again before each read, because pressed keys may have changed what
        // the bar holds. The specs follow Start.show.
        View root = keyboard.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The texts that the candidate bar draws for its displayed page (none while it shows its tools). */
    private List<TextHistoryEvent> shown() {
        layout();
        List<TextHistoryEvent> out = new ArrayList<>();
        ViewFlipper flipper = keyboard.findViewById(R.id.candidate_flipper);
        if (!flipper.isShown()) return out;
        View page = flipper.getCurrentView();
        // A new canvas per read, so the text history holds only this page's draw calls, in draw
        // order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) out.add(Shadows.shadowOf(canvas).getDrawnTextEvent(i));
        return out;
    }

    private List<String> candidates() {
        List<String> out = new ArrayList<>();
        for (TextHistoryEvent e : shown()) out.add(e.text);
        return out;
    }

    private void tapCandidate(String text) {
        View bar = keyboard.findViewById(R.id.candidates_container);
        for (TextHistoryEvent e : shown()) {
            if (e.text.equals(text)) {
                // The recorded y is the baseline, so one pixel up and one to the right lands
                // inside the first glyph. The drawn coordinates are used as coordinates on the
                // bar.
                touch(bar, MotionEvent.ACTION_DOWN, e.x + 1, e.y - 1, 0);
                // The up comes 40 ms after the down, so the touch reads as a tap.
                touch(bar, MotionEvent.ACTION_UP, e.x + 1, e.y - 1, 40);
                return;
            }
        }
        throw new AssertionError(text + " not shown in " + candidates());
    }

    /** A finger swiping right to left across the candidate bar. */
    private void swipeCandidates() {
        View bar = keyboard.findViewById(R.id.candidates_container);
        float y = bar.getHeight() / 2f;
        // Starts at 70% of the width and moves 150 px left over 50 ms, in steps of 50, 140 and
        // 150.
        float x = bar.getWidth() * 0.7f;
        touch(bar, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(bar, MotionEvent.ACTION_MOVE, x - 50, y, 20);
        touch(bar, MotionEvent.ACTION_MOVE, x - 140, y, 40);
        touch(bar, MotionEvent.ACTION_UP, x - 150, y, 50);
    }

    /** The spelling that the composing popup above the bar shows. */
    private String composing() {
        // The composing text sits in a popup window rather than in the keyboard tree, so the last
        // popup the app opened is the one read.
        return ((ComposingView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText();
    }

    private List<String> strip() {
        List<String> out = new ArrayList<>();
        for (View v : stripItems()) out.add(((TextView) v).getText().toString());
        return out;
    }

    private View stripItem(String spelling) {
        for (View v : stripItems()) if (((TextView) v).getText().toString().equals(spelling)) return v;
        throw new AssertionError(spelling + " not in the pinyin strip " + strip());
    }

    private List<View> stripItems() {
        layout();
        // Its direct children are the strip's items, each a TextView, in display order.
        ViewGroup list = keyboard.findViewById(R.id.pinyinListView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }
}
