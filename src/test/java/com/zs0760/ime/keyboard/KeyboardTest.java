/*
 * Robolectric tests that drive IMEService through its real views against an EditText in a bare
 * Activity. Each test presses, holds or swipes key views found with Start.key, then checks the
 * field's text, or works out which keyboard is showing from which marker keys exist. The
 * bindKeyboardToField method gives each test a fresh field and service, so the ime and field
 * fields are the only state the tests share. The touch helpers take positions as fractions of a
 * key's size and idle the main looper after every event, so posted work has run before anything is
 * asserted. Symbol and recent-symbol checks poll with waitUntil because that data arrives in the
 * background.
 */
package com.zs0760.ime.keyboard;

import static com.zs0760.ime.Start.waitUntil;
import static android.text.InputType.*;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.data.RecentSymbolDao;
import app.dialog.KeyValueStore;
import app.dictionary.DictionaryDatabase;
import app.panel.HomePanelView;
import com.zs0760.ime.CandidateView;
import com.zs0760.ime.IMEService;
import com.zs0760.ime.R;
import com.zs0760.ime.Start;
import com.zs0760.ime.helper.model.EditConversationInfo;
import com.zs0760.ime.widget.DocPanelView;

import entity.RecentSymbol;

import io.github.rockerhieu.emojicon.EmojiconsView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The keyboard's jobs through IMEService and its real views: a finger presses keys, the text field shows the result. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * The editor the keyboard commits into; text() reads it and startInput changes its type and
     * action.
     */
    private EditText field;
    private IMEService ime;

    /**
     * The window gets focus before the field asks for it, and the keyboard is started last, so it
     * binds to a field that already has focus.
     */
    @Before
    public void bindKeyboardToField() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(host.get());
        host.get().setContentView(field);
        host.windowFocusChanged(true);
        field.requestFocus();
        ime = Start.startKeyboard(field);
    }

    // ---- job 1: the input view; editor types and actions choose the keyboard

    @Test
    public void inputViewShowsToolsRowAndChineseKeysThatType() {
        View input = ime.getContainerView();
        // At the start the doc panel is hidden, the tools row is shown and the candidate flipper
        // is hidden, though its first two children are already CandidateViews.
        assertFalse(input.findViewById(R.id.docPanel).isShown());
        assertTrue(input.findViewById(R.id.toolsLayout).isShown());
        ViewFlipper flipper = input.findViewById(R.id.candidate_flipper);
        assertFalse(flipper.isShown());
        assertTrue(flipper.getChildAt(0) instanceof CandidateView && flipper.getChildAt(1) instanceof CandidateView);
        assertEquals("cn26", keyboard());
        // The Chinese 26-key board commits punctuation and space straight to the field, so these
        // three presses leave "， 。" with the space between the marks.
        press("，", "KEY_SPACE", "。");
        assertEquals("， 。", text());
    }

    @Test
    public void editorTypeChoosesKeyboard() {
        // Parallel arrays. Number, phone and date types expect the 123 board. The email, password,
        // visible-password and URI variations of text expect English. Plain text expects Chinese
        // 26-key.
        int[] types = {TYPE_CLASS_NUMBER, TYPE_CLASS_PHONE, TYPE_CLASS_DATETIME, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI, TYPE_CLASS_TEXT};
        String[] keyboards = {"123", "123", "123", "en", "en", "en", "en", "cn26"};
        for (int i = 0; i < types.length; i++) {
            // Action 0 keeps the editor action fixed, so only the input type varies between
            // rounds.
            startInput(types[i], 0);
            assertEquals("input type " + types[i], keyboards[i], keyboard());
        }
    }

    @Test
    public void enterKeyShowsAndSendsTheEditorsAction() {
        // Parallel arrays: each editor action must label the enter key with the matching string
        // resource, with IME_ACTION_NONE included.
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NONE};
        int[] labels = {R.string.ime_action_go, R.string.ime_action_done, R.string.ime_action_search,
                R.string.ime_action_next, R.string.ime_action_send, R.string.ime_action_none};
        for (int i = 0; i < actions.length; i++) {
            startInput(TYPE_CLASS_TEXT, actions[i]);
            assertEquals(ime.getString(labels[i]), ((TextView) Start.key(ime, "KEY_ENTER")).getText().toString());
        }
        // A one-element array lets the listener lambda record the action it receives.
        int[] sent = {0};
        field.setOnEditorActionListener((v, action, event) -> {
            sent[0] = action;
            return true;
        });
        startInput(TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        press("KEY_ENTER");
        assertEquals(EditorInfo.IME_ACTION_SEARCH, sent[0]);
        // The field stays empty, so enter sent the search action instead of committing a newline.
        assertEquals("", text());
    }

    // ---- jobs 7, 8, 13: English, numbers, enter/delete/space

    @Test
    public void englishLettersCommitAndCapsToggles() {
        // Trace: "h" and "i" commit lowercase. KEY_CAPS shows the board whose keys are "H", and
        // pressing it again brings back lowercase "i", giving "hiHi". KEY_CN then returns to the
        // 26-key board.
        press("KEY_EN", "h", "i", "KEY_CAPS", "H", "KEY_CAPS", "i", "KEY_CN");
        assertEquals("hiHi", text());
        assertEquals("cn26", keyboard());
    }

    @Test
    public void numberKeysCommitDigitsAndBackReturns() {
        // Digits and the point commit one by one to give "42.5", and KEY_BACK leaves the number
        // board for Chinese 26-key, not for the board in use before it.
        press("KEY_NUM", "4", "2", ".", "5", "KEY_BACK");
        assertEquals("42.5", text());
        assertEquals("cn26", keyboard());
    }

    @Test
    public void enterDeleteAndSpaceEditTheField() {
        // Trace: "a" and "b" commit, delete removes "b", then space, then "c", and enter adds
        // "\n", giving "a c\n".
        press("KEY_EN", "a", "b", "KEY_DEL", "KEY_SPACE", "c", "KEY_ENTER");
        assertEquals("a c\n", text());
    }

    // ---- job 12: key popups, repeat, the input method picker

    @Test
    public void longPressAndSwipesCommitTheKeysAlternates() {
        // Expected "34brz1": the held "e" gives "3", the upward swipe on "r" gives "4", the 9-key
        // swipes give "b", "r" and "z", and the upward swipe on "1" gives "1".
        press("KEY_EN");
        hold(Start.key(ime, "e"), 600);                    // long press: the upper text
        swipe(Start.key(ime, "r"), 0.5f, -0.5f);           // up: the upper text
        press("KEY_CN", "KEY_NINE_KEY");
        swipe(Start.key(ime, "abc"), 1.5f, 0.5f);          // right: the 2nd letter
        swipe(Start.key(ime, "pqrs"), 0.5f, 1.5f);         // down: the 3rd
        swipe(Start.key(ime, "wxyz"), -0.5f, 0.5f);        // left: the 4th
        press("KEY_NUM");
        swipe(Start.key(ime, "1"), 0.5f, -0.5f);           // up on a key without upper text: its own text
        assertEquals("34brz1", text());
    }

    @Test
    public void aSwipeThatTurnsRedrawsThePopupWithItsNewLetter() {
        // KEY_EN and KEY_CN are pressed first, so the 9-key switch starts from the Chinese board
        // as it would after a language change.
        press("KEY_EN", "KEY_CN", "KEY_NINE_KEY");
        View key = Start.key(ime, "abc");
        touch(key, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(key, MotionEvent.ACTION_MOVE, 1.5f, 0.5f);   // right: b
        // The newest popup window's content view is the letter label, and its invalidated flag is
        // cleared after the first move. The second move must set it again, which shows the popup
        // redrew for the new direction.
        View label = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Shadows.shadowOf(label).clearWasInvalidated();
        touch(key, MotionEvent.ACTION_MOVE, 0.5f, 1.5f);   // then down: c
        assertTrue(Shadows.shadowOf(label).wasInvalidated());
        touch(key, MotionEvent.ACTION_UP, 0.5f, 1.5f);
        // Only the letter under the final position is committed, "c", and not the "b" passed on
        // the way.
        assertEquals("c", text());
    }

    @Test
    public void heldDeleteRepeatsAndHeldLanguageKeyOnlyOpensThePicker() {
        // Eight characters with the caret at the end. A 750 ms hold must remove at least three of
        // them (length at most 5), which one delete alone could not do.
        field.setText("abcdefgh");
        field.setSelection(8);
        hold(Start.key(ime, "KEY_DEL"), 750);
        assertTrue(text(), text().length() <= 5);
        // A 600 ms hold on the language key must not switch the board, so Chinese 26-key stays.
        hold(Start.key(ime, "KEY_EN"), 600);
        assertEquals("cn26", keyboard());
    }

    // ---- job 9: symbols

    @Test
    public void symbolBoardOpensOnTheModesTabPagesAndCommits() throws Exception {
        press("KEY_FUHAO");
        // Pages hold 16 cells: imgDown shows symbols 16 to 31 of the Chinese list, and imgUp
        // returns to 0 to 15.
        List<String> cn = symbols("cn_symbol.txt"), en = symbols("en_symbol.txt");
        assertCells(cn.subList(0, 16));
        Start.press(ime.skbContainer.findViewById(R.id.imgDown));
        // The pager moves to the next page over time, so a second of idling lets it settle before
        // its cells are read.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertCells(cn.subList(16, 32));
        Start.press(ime.skbContainer.findViewById(R.id.imgUp));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertCells(cn.subList(0, 16));
        // Symbol tabs are tagged with strings, and tab "2" holds the English symbols.
        Start.press(ime.skbContainer.findViewById(R.id.symbolView).findViewWithTag("2"));
        assertCells(en.subList(0, 16));
        Start.press(cell(3));
        // After a commit the board is left and reopened from the English keyboard. Tab "2" is
        // still selected and its first page shown, so the last tab is kept. The field holds only
        // English symbol 3.
        press("KEY_BACK", "KEY_EN", "KEY_FUHAO");
        assertTrue(ime.skbContainer.findViewById(R.id.symbolView).findViewWithTag("2").isSelected());
        assertCells(en.subList(0, 16));
        assertEquals(en.get(3), text());
    }

    @Test
    public void recentTabShowsCommittedSymbolsNewestFirst() throws Exception {
        press("KEY_FUHAO");
        List<String> cn = symbols("cn_symbol.txt");
        assertCells(cn.subList(0, 16));
        // The tap commits Chinese symbol 1 and stores it as recent, which assertRecent waits for.
        Start.press(cell(1));
        assertRecent(cn.get(1));
        // assertRecent left the recent tab "0" open, so tab "1" brings the Chinese page back
        // before symbol 2 is tapped.
        Start.press(ime.skbContainer.findViewById(R.id.symbolView).findViewWithTag("1"));
        assertCells(cn.subList(0, 16));
        Start.press(cell(2));
        assertRecent(cn.get(2), cn.get(1));
        // The recent tab is open and shows [symbol 2, symbol 1, ...], so cell 1 is Chinese symbol
        // 1. Its reuse must move it to the front without adding a second copy.
        Start.press(cell(1)); // used again from the recent tab: it comes first, once
        assertRecent(cn.get(1), cn.get(2));
        // The field holds every commit in order: symbol 1, symbol 2, then symbol 1 from the recent
        // tab.
        assertEquals(cn.get(1) + cn.get(2) + cn.get(1), text());
    }

    // ---- job 10: emoji

    @Test
    public void emojiKeyboardCommitsTappedEmojiAndDeletes() {
        Start.press(tool(R.id.toolEmoji));
        EmojiconsView emoji = ime.skbContainer.findViewById(R.id.emoji_icons);
        // The emoji view must build five pages.
        assertEquals(5, emoji.pages.size());
        // Trace: the first cell of page one commits, the first cell of page two commits, then
        // delete removes that second emoji, leaving only the first.
        Start.press(emojiCell(emoji));
        Start.press(find(emoji, "emoji page 2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
        Start.press(emojiCell(emoji));
        Start.press(find(emoji, "delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION));
        assertEquals("\uD83D\uDE00", text());
        press("KEY_SPACE");
        // A second press on the emoji tool closes the emoji board and returns to Chinese 26-key,
        // while the space stays committed.
        Start.press(tool(R.id.toolEmoji));
        assertEquals("cn26", keyboard());
        assertEquals("\uD83D\uDE00 ", text());
    }

    // ---- job 11: 9-key / 26-key

    @Test
    public void keypadSwitchStoresTheChineseKeyboardType() {
        Start.press(tool(R.id.toolKeyBoard));
        // The keypad switch tags are Integers 9 and 26, and findViewWithTag compares with equals,
        // so a String tag would not match.
        Start.press(ime.skbContainer.findViewById(R.id.viewKeypadSwitch).findViewWithTag(9));
        assertEquals(9, KeyValueStore.instance.getInt("cn_key_type", 0));
        assertEquals("cn9", keyboard());
        // A new input session still shows 9-key, because the choice is read back from
        // "cn_key_type".
        startInput(TYPE_CLASS_TEXT, 0);
        assertEquals("cn9", keyboard());
        // The tool is pressed twice, opening the keypad switch and closing it again, and 9-key
        // must survive that.
        Start.press(tool(R.id.toolKeyBoard));
        Start.press(tool(R.id.toolKeyBoard));
        assertEquals("cn9", keyboard());
        Start.press(tool(R.id.toolKeyBoard));
        Start.press(ime.skbContainer.findViewById(R.id.viewKeypadSwitch).findViewWithTag(26));
        assertEquals(26, KeyValueStore.instance.getInt("cn_key_type", 0));
        assertEquals("cn26", keyboard());
    }

    @Test
    public void nineAndFullKeysSwitchWithoutStoring() {
        press("KEY_NINE_KEY");
        assertEquals("cn9", keyboard());
        press("KEY_FULL_KEY");
        assertEquals("cn26", keyboard());
        // getInt returns its default 0 here, so KEY_NINE_KEY and KEY_FULL_KEY switched the board
        // without writing "cn_key_type".
        assertEquals(0, KeyValueStore.instance.getInt("cn_key_type", 0));
    }

    // ---- tools row: jobs 14, 17, 18, the doc panel and drop-down

    @Test
    public void momentPanelsKeypadButtonReturnsToChinese() {
        press("KEY_EN");
        // The moment panel is opened from English, yet its keypad button returns to Chinese
        // 26-key.
        Start.press(tool(R.id.toolMomentDispose));
        View moment = ime.skbContainer.findViewById(R.id.viewMomentDispose);
        assertTrue(moment.isShown());
        Start.press(moment.findViewById(R.id.tvKeypad));
        assertEquals("cn26", keyboard());
    }

    @Test
    public void homeToolLaysHomePanelOverTheKeysUntilTheInputEnds() {
        Start.press(tool(R.id.toolMain));
        ViewGroup input = (ViewGroup) ime.getContainerView();
        // The home panel is added as the last child of the input view. A new startInput must take
        // it away, so the last child is something else again.
        assertTrue(input.getChildAt(input.getChildCount() - 1) instanceof HomePanelView);
        startInput(TYPE_CLASS_TEXT, 0);
        assertFalse(input.getChildAt(input.getChildCount() - 1) instanceof HomePanelView);
    }

    @Test
    public void aiToolSaysItCannotBeUsed() {
        Start.press(tool(R.id.toolAI));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
        // The dialog's decor view must contain the str_can_not_use text.
        assertTrue(find(toast.getWindow().getDecorView(), ime.getString(R.string.str_can_not_use), View.FIND_VIEWS_WITH_TEXT) != null);
    }

    @Test
    public void docToolShowsDocPanelAndDropDownHidesOnlyTheBar() {
        // The candidate bar is the parent of candidates_container.
        View bar = (View) tool(R.id.candidates_container).getParent();
        Start.press(tool(R.id.toolDoc));
        assertTrue(tool(R.id.docPanel).isShown());
        assertEquals(View.GONE, bar.getVisibility());
        // A session viewClicked brings the bar back without touching the doc panel.
        ime.onCreateInputMethodSessionInterface().viewClicked(false);
        assertTrue(bar.isShown());
        // The drop-down button hides only the bar again, and the doc panel stays shown.
        Start.press(tool(R.id.drop_down_btn));
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(tool(R.id.docPanel).isShown());
    }

    // ---- job 20: keys type into an edit box of the keyboard while it has focus

    @Test
    public void keysTypeIntoTheDocPanelsEditBox() {
        press("KEY_EN");
        Start.press(tool(R.id.toolDoc));
        ((DocPanelView) tool(R.id.docPanel)).showEditConversation(new EditConversationInfo("1", "ab", null, null));
        press("c", "KEY_DEL", "KEY_DEL", "d");
        assertEquals("ad", ((TextView) tool(R.id.edtConversation)).getText().toString());
        assertEquals("", text());
    }

    // ---- job 21: app completions in fullscreen

    @Test
    @Config(qualifiers = "land")
    public void appCompletionsTakeTheCandidateBarInFullscreen() {
        // The land qualifier makes the service run in fullscreen, which this test depends on.
        assertTrue(ime.isFullscreenMode());
        ime.onCreateInputMethodSessionInterface().displayCompletions(new CompletionInfo[]{new CompletionInfo(1, 0, "hello")});
        // The completions are handled through the main looper, so it is idled before the static
        // imeState is read.
        ShadowLooper.idleMainLooper();
        assertEquals(IMEService.ImeState.STATE_APP_COMPLETION, IMEService.imeState);
        assertFalse(tool(R.id.toolsLayout).isShown());
        assertTrue(tool(R.id.candidate_flipper).isShown());
    }

    // ---- helpers

    private String text() {
        return field.getText().toString();
    }

    private View tool(int id) {
        return ime.getContainerView().findViewById(id);
    }

    private void press(String... keys) {
        for (String key : keys) {
            View view = Start.key(ime, key);
            // The failure message names the key and the board that was showing, for a key that is
            // missing.
            assertNotNull(key + " on " + keyboard(), view);
            Start.press(view);
        }
    }

    /** The keyboard shown, told by a key only it has. */
    private String keyboard() {
        // Checked in this order, so the first marker found names the board. KEY_NINE_KEY is on
        // Chinese 26-key, KEY_FULL_KEY on 9-key, "q" on English, "Q" on capitals and "0" on
        // numbers. Anything else is "other".
        if (Start.key(ime, "KEY_NINE_KEY") != null) return "cn26";
        if (Start.key(ime, "KEY_FULL_KEY") != null) return "cn9";
        if (Start.key(ime, "q") != null) return "en";
        if (Start.key(ime, "Q") != null) return "EN";
        return Start.key(ime, "0") != null ? "123" : "other";
    }

    /** The system starts the keyboard on a new editor: the field with this type and action. */
    private void startInput(int type, int action) {
        field.setInputType(type);
        field.setImeOptions(action);
        EditorInfo info = new EditorInfo();
        // The field's onCreateInputConnection fills info with the field's input type and options
        // before the service's startInput gets both.
        ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // x and y are fractions of the key's width and height: (0.5, 0.5) is the centre, 1.5 lies
        // half a key past the right or bottom edge, and -0.5 half a key before the left or top
        // edge.
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after every event lets handlers posted by the key run before the next event or
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private static void hold(View key, long millis) {
        touch(key, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        // The looper runs for the whole hold, so long-press and repeat timers fire before the
        // finger lifts.
        ShadowLooper.idleMainLooper(millis, MILLISECONDS);
        touch(key, MotionEvent.ACTION_UP, 0.5f, 0.5f);
    }

    /** Down in the key, a move to (x, y) in key sizes, up there. */
    private static void swipe(View key, float x, float y) {
        touch(key, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(key, MotionEvent.ACTION_MOVE, x, y);
        touch(key, MotionEvent.ACTION_UP, x, y);
    }

    private ViewGroup page() {
        ViewPager2 pager = ime.skbContainer.findViewById(R.id.symbolPager);
        // The first child of ViewPager2 is its RecyclerView. The holder for the current item is
        // null until that page is bound.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        // The method returns null while no page is bound, and cells() then reports an empty list.
        return holder == null ? null : holder.itemView.findViewById(R.id.symbolGrid);
    }

    /** The symbols on the page shown, once they are the expected ones (they load in the background). */
    private void assertCells(List<String> expected) {
        // Waits first, then asserts, so a timeout still fails with both lists in the message.
        waitUntil(() -> expected.equals(cells()));
        assertEquals(expected, cells());
    }

    /** Waits until the stored recent symbols start with these (stored in the background, and kept from earlier tests), then opens the recent tab once. */
    private void assertRecent(String... expected) {
        RecentSymbolDao dao = DictionaryDatabase.getDatabase(ime).recentSymbolDao();
        // Only the front of the stored list is compared, because older entries can remain after
        // the expected ones.
        waitUntil(() -> startsWith(dao.getRecentSymbols().stream().map(RecentSymbol::getSymbol).toList(), expected));
        Start.press(ime.skbContainer.findViewById(R.id.symbolView).findViewWithTag("0"));
        // The recent tab's cells load after the tab is pressed, so they get their own wait.
        waitUntil(() -> startsWith(cells(), expected));
        assertTrue(cells().toString(), startsWith(cells(), expected));
    }

    private static boolean startsWith(List<String> list, String... expected) {
        // The size check comes first so subList never goes past the end of the list.
        return list.size() >= expected.length && List.of(expected).equals(list.subList(0, expected.length));
    }

    private List<String> cells() {
        List<String> texts = new ArrayList<>();
        // An empty list, not an exception, while no page is bound, so waitUntil keeps polling.
        if (page() == null) return texts;
        for (int i = 0; i < page().getChildCount(); i++) texts.add(((TextView) page().getChildAt(i)).getText().toString());
        return texts;
    }

    private View cell(int i) {
        return page().getChildAt(i);
    }

    private List<String> symbols(String asset) throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(ime.getAssets().open(asset), "UTF-8"))) {
            // Empty lines are dropped, so entry i lines up with cell i on the board's pages.
            for (String line; (line = in.readLine()) != null; ) if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private static View emojiCell(EmojiconsView emoji) {
        // The first child of the emoji view's first RecyclerView, the first emoji of the page on
        // show.
        return ((RecyclerView) emoji.getChildAt(0)).getChildAt(0);
    }

    /** The first view under root with this text (View.FIND_VIEWS_WITH_TEXT) or description (FIND_VIEWS_WITH_CONTENT_DESCRIPTION). */
    private static View find(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        // The method returns null when nothing matches, so the callers' checks or presses fail on
        // it.
        return found.isEmpty() ? null : found.get(0);
    }
}
