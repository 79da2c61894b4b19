/*
 * Covers the doc panel: the page it loads and the auth info it hands that page, link routing,
 * clipboard reads, the invite reward, logged-out panels, the search and AI-rewrite bars, the
 * commands that act on the panel, the in-panel edit box saving through the server, and what input
 * start syncs and logs. Tests reach the page through bridge(...) and read what native code ran on
 * it through js().
 */
package com.zs0760.ime.panels;

import static com.zs0760.ime.Start.waitUntil;
import static app.handler.CommandFactory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.EditText;

import app.api.ImeService;
import app.data.AiTriggerStore;
import app.dictionary.DictionaryDatabase;
import app.panel.HomePanelView;
import com.zs0760.ime.*;
import com.zs0760.ime.api.model.MyConversationBean;
import com.zs0760.ime.api.model.MyConversationListWrapper;
import com.zs0760.ime.api.model.SuggestInfo;
import com.zs0760.ime.api.model.SuggestRewardInfo;
import com.zs0760.ime.api.resp.BaseResp;
import com.zs0760.ime.ui.LoginActivity;
import com.zs0760.ime.widget.DocPanelView;
import viewmodel.DocPanelViewModel;

import java.util.*;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The doc panel: its page, the page's questions, the commands on the panel, the edit box; input start. */
public class DocPanelTest extends PanelsBase {

  private static String js(View doc) {
    // Only the last evaluated script is kept, so each check has to follow directly after the
    // action that produced it.
    return shadowOf(web(doc)).getLastEvaluatedJavascript();
  }

  @Test
  public void docPanelLoadsPageAndAnswersIt() throws Exception {
    // A friend logs in with the user's invite on the clipboard: a reward to show.
    server.setDevicePhone("13900000001");
    // The invite content is fetched with getSuggestInfo under the current login, then handed to
    // login for the phone number set just above.
    login(PanelsBase.<BaseResp<SuggestInfo>>call(new ImeService()::getSuggestInfo).getData().getContent());
    DocPanelView doc = openDoc();
    // The page URL carries a time query and ends at the customIndex route.
    assertTrue(page(doc), page(doc).startsWith(server.baseUrl() + "input/?time=") && page(doc).endsWith("/#/customIndex"));
    JSONObject auth = new JSONObject(bridge(doc).jsGetAuthInfo());
    // Joining the two fields lets one assertion check both the token and the phone number; the key
    // is spelled "acess_token" as the page expects.
    assertEquals(app().getAccessToken() + " 13800138000", auth.getString("acess_token") + " " + auth.getString("phone_number"));
    // A link on the page's own host opens in the panel; one to another site goes to the browser.
    String own = server.baseUrl() + "input/#/other";
    shadowOf(web(doc)).getWebViewClient().shouldOverrideUrlLoading(web(doc), own);
    shadowOf(web(doc)).getWebViewClient().shouldOverrideUrlLoading(web(doc), "https://a.example/p");
    assertEquals(own, page(doc));
    assertEquals("https://a.example/p", String.valueOf(nextActivity().getData()));
    setClip("复制的话术");
    assertEquals("复制的话术", bridge(doc).getClipboardContent());
    // Reading the clipboard through the bridge empties it, so clip() returns "" afterwards.
    assertEquals("", clip());
    waitUntil(() -> dialogText().contains("延长 7 天"));
    List<SuggestRewardInfo> rewards = new ArrayList<>(); // asked again: one answer, the (now empty) reward
    new DocPanelViewModel().getSuggestReward(reward -> {
      rewards.add(reward);
      return Unit.INSTANCE;
    });
    waitUntil(() -> !rewards.isEmpty());
    assertEquals(1, rewards.size());
    // The single answer must be an object, not null, even though the reward is now empty.
    assertNotNull(rewards.get(0));
  }

  @Test
  public void loggedOutPanelsOfferLogin() throws Exception {
    app().setAuthResult(null);
    DocPanelView doc = openDoc();
    // With no auth result the panel shows its retry area and loads no page, so page() returns
    // null.
    assertTrue(doc.findViewById(R.id.llLoginRetry).isShown());
    assertNull(page(doc));
    tap(doc, R.id.btnLogin);
    screen(LoginActivity.class);
    Start.press(view(R.id.toolMain));
    HomePanelView home = (HomePanelView) top();
    assertNull(page(home));
    // The home panel likewise loads nothing and hides its web view; both login buttons open
    // LoginActivity.
    assertFalse(web(home).isShown());
    tap(home, R.id.tvLogin);
    screen(LoginActivity.class);
  }

  @Test
  public void searchAndAiRewriteBarsTakeKeysAndSendThemToThePage() throws Exception {
    DocPanelView doc = openDoc();
    send(doc, TYPE_SHOW_SEARCH, "{hint:'搜索话术',lastContent:''}");
    ViewGroup box = (ViewGroup) view(R.id.flSearchView);
    EditText edit = box.findViewById(R.id.edtSearch);
    assertEquals("搜索话术", edit.getHint().toString());
    edit.requestFocus();
    // KEY_EN switches to English first; the letters go to the focused search box rather than the
    // editor, so text() stays empty.
    keys("KEY_EN", "o", "k");
    assertEquals("ok", edit.getText().toString());
    assertEquals("", text());
    tap(box, R.id.tvSearch);
    assertTrue(js(doc), js(doc).startsWith("window.invokeFromNativeSearch(") && js(doc).contains("ok"));
    // Tapping search passes the text to invokeFromNativeSearch and removes the bar, leaving no
    // children; AI rewrite below uses invokeFromNative instead.
    assertEquals(0, box.getChildCount());
    send(doc, TYPE_AI_REWRITE, "{hint:'输入要改写的文字',lastContent:''}");
    box.findViewById(R.id.edtSearch).requestFocus();
    keys("h", "i");
    tap(box, R.id.tvSearch);
    assertTrue(js(doc), js(doc).startsWith("window.invokeFromNative(") && js(doc).contains("hi"));
  }

  @Test
  public void panelCommandsActOnThePanel() throws Exception {
    DocPanelView doc = openDoc();
    View container = doc.findViewById(R.id.flContainer), bar = (View) view(R.id.candidates_container).getParent();
    send(doc, TYPE_PANEL_HEIGHT, "'95'");
    // A height of 95 is capped at 80% of the screen height: on a 2000 px screen that is 1600 px.
    assertEquals((int) (doc.getResources().getDisplayMetrics().heightPixels * 0.8f), container.getLayoutParams().height);
    send(doc, TYPE_PANEL_HEIGHT, "'30'");
    ScreenInfo screen = ScreenInfo.getInstance();
    // A height of 30 gives the top offset plus the keyboard height.
    assertEquals(screen.getTopOffset() + screen.getKeyboardHeight(), container.getLayoutParams().height);
    assertFalse(bar.isShown());
    send(doc, TYPE_PANEL_OPENED, null);
    assertTrue(bar.isShown());
    String other = app().getAuthResult().getUser().getOrg_list2().get(1).getOrg_uuid();
    // The org is switched on the server first; TYPE_ORG_CHANGED then makes the app pick up the new
    // active org, which the wait checks.
    call(c -> new ImeService().switchOrg(other, c)); // the user switches org on the page
    send(doc, TYPE_ORG_CHANGED, null);
    waitUntil(() -> other.equals(app().getAuthResult().getUser().getActiveOrgUuid()));
    send(doc, TYPE_RELOAD_AND_HIDE, null);
    // Reload-and-hide hides the candidates bar but leaves the panel itself shown.
    assertFalse(bar.isShown());
    assertTrue(doc.isShown());
  }

  @Test
  public void pageOpensTheEditBoxAndTheSavedTextIsRewrittenOnTheServer() throws Exception {
    DocPanelView doc = openDoc();
    ImeService api = new ImeService();
    MyConversationBean script = PanelsBase.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 1, c)).getData().getList().get(0);
    // This first request carries empty content, and saving it has to report a failure.
    send(doc, TYPE_EDIT_IN_PANEL, "{id:'',content:'',function_id:'',my_content_id:'" + script.getMy_content_id() + "'}");
    tap(doc, R.id.btnEdit);
    waitUntil(() -> dialogText().contains("失败"));
    send(doc, TYPE_EDIT_IN_PANEL, "{id:'',content:'" + script.getContent() + "',function_id:'',my_content_id:'" + script.getMy_content_id() + "'}");
    assertEquals(script.getContent(), ((EditText) doc.findViewById(R.id.edtConversation)).getText().toString());
    // Two spaces and "ok" are typed after the content; the page gets them as typed.
    keys("KEY_EN", "KEY_SPACE", "KEY_SPACE", "o", "k");
    tap(doc, R.id.btnEdit);
    waitUntil(() -> dialogText().contains("成功"));
    assertTrue(js(doc), js(doc).startsWith("window.conversationEditCall(") && js(doc).contains("  ok"));
    assertEquals(script.getContent() + "ok", // the server's rewrite drops the spaces after "。"
        PanelsBase.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 1, c)).getData().getList().get(0).getContent());
    // After a successful save the edit box closes and nothing reaches the main editor.
    assertFalse(doc.findViewById(R.id.llEditConversation).isShown());
    assertEquals("", text());
  }

  private boolean logged(String action) {
    synchronized (server) {
      // Holds the server's monitor and matches any log entry whose action equals the one given.
      return server.logs.stream().anyMatch(log -> action.equals(log.get("action")));
    }
  }

  @Test
  public void inputStartSyncsAndToolsAreLogged() throws Exception {
    // Input start is seen through the keyboard_start log together with the moment folding
    // permission becoming 1.
    waitUntil(() -> logged("keyboard_start") && app().getMomentFolding() == 1);
    assertEquals(3L, DictionaryDatabase.INSTANCE.getDatabase(ime).aiTriggerDao().getVersion().getVersion());
    // Half an hour on, team share now on for the org: its page opens.
    ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
    app().getAuthResult().getUser().setOpenTeamShare(0);
    restartInput();
    // setOpenTeamShare(0) on the cached user, followed by restartInput, makes the doc panel open
    // the teamShare route.
    waitUntil(() -> String.valueOf(page(view(R.id.docPanel))).endsWith("/#/teamShare"));
    Start.press(view(R.id.toolAI));
    // Pressing the AI tool must be logged with action "chatai".
    waitUntil(() -> logged("chatai"));
  }

  @Test
  public void aNewerTriggerVersionOnTheServerReplacesTheStoredOlderOne() throws Exception {
    AiTriggerStore triggers = DictionaryDatabase.getDatabase(ime).aiTriggerDao();
    // The first sync has to store a version before it can be lowered.
    waitUntil(() -> triggers.getVersion() != null);
    // Setting the stored version to 2 directly in SQL makes the server's 3 count as newer on the
    // next sync.
    DictionaryDatabase.getDatabase(ime).getOpenHelper().getWritableDatabase().execSQL("update t_ai_trigger_version set version = 2");
    // Half an hour on, input starts again and syncs the server's version 3.
    ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
    restartInput();
    waitUntil(() -> triggers.getVersion().getVersion() == 3L);
  }
}
