/*
 * Covers the home panel with its invite page, the help panel, and the moment panel: the clipboard
 * text it shows, its course page, clearing, the paste dialog's three ways to paste, the sign
 * chooser, and the prompts that take the place of pasting without permission or login.
 * moment(permission) presses the tool, puts text on the clipboard, and waits until the app holds
 * that folding permission and, unless it is 0, the stored folding config.
 */
package com.zs0760.ime.panels;

import static com.zs0760.ime.Start.waitUntil;
import static app.handler.CommandFactory.TYPE_COMMIT_TEXT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.KeyValueStore;
import app.panel.*;
import com.zs0760.ime.*;
import com.zs0760.ime.api.model.FoldingSignConfig;
import com.zs0760.ime.ui.*;
import com.zs0760.ime.widget.MomentDisposeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home and help panels, the moment panel with its paste dialog and sign chooser. */
public class MomentAndHomePanelsTest extends PanelsBase {
  @Test
  public void homePanelRunsInvitePage() throws Exception {
    Start.press(view(R.id.toolMain));
    HomePanelView home = (HomePanelView) top();
    // The home panel loads the intiveUser route with a time query and hands the page the access
    // token.
    assertTrue(page(home), page(home).startsWith(server.baseUrl() + "input/?time=") && page(home).endsWith("/#/intiveUser"));
    assertTrue(bridge(home).jsGetAuthInfo().contains(app().getAccessToken()));
    send(home, TYPE_COMMIT_TEXT, "'邀请你用输入法'");
    assertEquals("邀请你用输入法", text());
    tap(home, R.id.tvBack);
    assertFalse(top() instanceof HomePanelView);
  }

  /** The moment panel, once it has the permission and the public sign from the server. */
  private View moment(int permission) throws Exception {
    Start.press(view(R.id.toolMomentDispose));
    setClip("朋友圈文案");
    // With permission 0 the stored config is not waited for, since the gate test needs no sign.
    waitUntil(() -> app().getMomentFolding() == permission && (permission == 0 || KeyValueStore.instance.getParcelable("folding_config", FoldingSignConfig.class) != null));
    return view(R.id.viewMomentDispose);
  }

  private static Dialog pasteDialog(View moment) {
    tap(moment, R.id.tvPaste);
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void momentPanelShowsClipAndCourse() throws Exception {
    View moment = moment(1);
    ViewGroup clip = moment.findViewById(R.id.flConversation);
    assertEquals("朋友圈文案", ((TextView) clip.getChildAt(0)).getText().toString());
    waitUntil(() -> MomentDisposeView.getPresenter((MomentDisposeView) moment).getCourseContent() != null);
    tap(moment, R.id.tvCourse);
    HelpPanelView help = (HelpPanelView) top();
    // The help panel receives the course through loadData, checked here by its heading.
    assertTrue(shadowOf((WebView) help.findViewById(R.id.wvHelp)).getLastLoadData().data.contains("防折叠使用教程"));
    tap(help, R.id.imgBack);
    assertFalse(top() instanceof HelpPanelView);
    tap(moment, R.id.tvClear);
    assertEquals("", clip());
    // After clearing, the panel shows a help view in place of the text, and paste only asks for a
    // copy first, typing nothing.
    assertNotNull(clip.findViewById(R.id.tvHelp));
    pasteDialog(moment);
    assertTrue(dialogText().contains("请先复制一条文本"));
    assertEquals("", text());
  }

  @Test
  public void pasteDialogPastesAsChosen() throws Exception {
    View moment = moment(1);
    Dialog dialog = pasteDialog(moment);
    tap(dialog, R.id.tvPaste);
    // Tapping the dialog's tvPaste closes it.
    assertFalse(dialog.isShowing());
    tap(pasteDialog(moment), R.id.flPasteDispose);
    // The text so far is the plain paste from tvPaste followed by the anti-folding paste, which
    // puts a zero-width space (U+200B) between each pair of characters.
    assertEquals("朋友圈文案朋\u200B友\u200B圈\u200B文\u200B案", text());
    field.setText("");
    tap(pasteDialog(moment), R.id.flPasteWithEnd);
    // Paste-with-end appends SEPARATOR and the public sign.
    assertEquals("朋友圈文案" + SEPARATOR + PUBLIC_SIGN, text());
    field.setText("");
    // The sign chooser: the public sign in use, then the personal one picked and pasted.
    dialog = pasteDialog(moment);
    tap(dialog, R.id.tvEditSign);
    RecyclerView signs = dialog.findViewById(R.id.rcvFoldingSign);
    // The chooser starts on the public sign; switching to personal lists the personal one, and
    // picking it closes the dialog and pastes with that sign.
    waitUntil(() -> sign(signs).equals(PUBLIC_SIGN));
    assertTrue(dialog.findViewById(R.id.tvSignPublic).isSelected());
    tap(dialog, R.id.tvSignPersonal);
    waitUntil(() -> sign(signs).equals(PERSONAL_SIGN));
    signs.getChildAt(0).performClick();
    assertFalse(dialog.isShowing());
    assertEquals("朋友圈文案" + SEPARATOR + PERSONAL_SIGN, text());
  }

  private static String sign(RecyclerView signs) {
    View item = signs.getChildAt(0);
    // Returns "" while the list has no first child yet, so waitUntil keeps polling.
    return item == null ? "" : ((TextView) item.findViewById(R.id.tvContent)).getText().toString();
  }

  @Test
  public void pasteGateAsksToPayOrLogIn() throws Exception {
    server.setDevicePhone("13900000002"); // a new user: no org, so no permission
    app().setAuthResult(login(""));
    View moment = moment(0);
    Dialog dialog = pasteDialog(moment);
    tap(dialog, R.id.flPasteDispose);
    TextView prompt = dialog.findViewById(R.id.tvLogin);
    // Logged in without permission, the prompt asks for an upgrade and opens SaleLetterActivity;
    // logged out, it asks for a login and opens LoginActivity; neither types anything.
    assertEquals(ime.getString(R.string.str_go_update_vip), prompt.getText().toString());
    prompt.performClick();
    screen(SaleLetterActivity.class);
    app().setAuthResult(null);
    dialog = pasteDialog(moment);
    tap(dialog, R.id.flPasteWithEnd);
    prompt = dialog.findViewById(R.id.tvLogin);
    assertEquals(ime.getString(R.string.str_go_login), prompt.getText().toString());
    prompt.performClick();
    screen(LoginActivity.class);
    assertEquals("", text());
  }
}
