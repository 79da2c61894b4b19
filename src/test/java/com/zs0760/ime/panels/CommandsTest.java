/*
 * Drives each command type through the doc panel's page bridge and checks its effect: text
 * committed into the editor, pictures shared to WeChat or saved to the gallery, articles and
 * Moments posts, mini programs, and screens opened. open() runs before every test and opens the
 * doc panel. Results are read through the PanelsBase helpers: text(), clip(), dialogText(),
 * screen(), the recorded wechat requests and the media rows.
 */
package com.zs0760.ime.panels;

import static com.zs0760.ime.Start.waitUntil;
import static app.handler.CommandFactory.*;
import static com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.dialog.MediaSaver;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.zs0760.ime.*;
import com.zs0760.ime.helper.model.ArticleInfo;
import com.zs0760.ime.ui.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.json.*;
import org.junit.*;
import org.robolectric.shadows.*;

/** Each command type the panel page sends, from the doc panel to its result. */
public class CommandsTest extends PanelsBase {
  private View doc;

  @Before
  public void open() {
    doc = openDoc();
  }

  private WXMediaMessage awaitWeChat(int n, int scene) throws Exception {
    // The request can arrive after send returns, so this waits for index n to exist; a request of
    // another class at n fails the cast.
    waitUntil(() -> wechat.size() > n);
    assertEquals(scene, ((SendMessageToWX.Req) wechat.get(n)).scene);
    return ((SendMessageToWX.Req) wechat.get(n)).message;
  }

  @Test
  public void commitTextTypesIntoEditor() throws Exception {
    View bar = (View) view(R.id.candidates_container).getParent();
    // This first commit goes through invoke with a raw JSON string that sets showKeypad to false,
    // unlike send; idling the looper for a second lets the delayed commit run.
    bridge(doc).invoke(new JSONObject("{type:" + TYPE_COMMIT_TEXT + ",data:'你好',showKeypad:false}").toString());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    send(doc, TYPE_COMMIT_TEXT, null); // commits nothing, not the word "null"
    // Empty, ignored, empty-panel and unknown (99) types must type nothing and must not show the
    // candidates bar, as the next check confirms.
    for (int type : new int[]{TYPE_EMPTY, TYPE_IGNORED, TYPE_EMPTY_PANEL, 99}) send(doc, type, "'x'");
    assertFalse(bar.isShown());
    send(doc, TYPE_COMMIT_TEXT, "'。'");
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("你好。", text());
    // Only the last commit, which sets no showKeypad flag, brings the candidates bar back.
    assertTrue(bar.isShown());
  }

  @Test
  public void textImageSharesSavesOrSendsInChat() throws Exception {
    List<String> images = uploadImages(2);
    // info stops at "action:", so each send appends its action digit and the closing brace: 1
    // shares to a friend, 2 merges the pictures into one long image, 3 saves them.
    String info = "{content:'图文话术',images:" + new JSONArray(images) + ",action:";
    // Not a chat editor: the friend/Moments choice, then WeChat with the picture.
    send(doc, TYPE_COMMIT_TEXT_IMAGE, "{content:'图文话术',images:['" + images.get(0) + "'],action:1}");
    tap(ShadowDialog.getLatestDialog(), R.id.llSession);
    screen("com.tencent.mm.ui.tools.ShareImgUI");
    assertEquals("图文话术", clip());
    send(doc, TYPE_COMMIT_TEXT_IMAGE, info + "2}"); // a long image: the two merged into one picture
    tap(ShadowDialog.getLatestDialog(), R.id.llSession);
    screen("com.tencent.mm.ui.tools.ShareImgUI");
    send(doc, TYPE_COMMIT_TEXT_IMAGE, info + "3}");
    // Action 3 with the two uploaded images must report two saved and none failed.
    waitUntil(() -> dialogText().contains("成功 2 张，失败 0 张"));
    // A chat editor: the text is sent, then a saved picture per input start.
    List<Integer> actions = new ArrayList<>();
    field.setOnEditorActionListener((v, id, e) -> actions.add(id));
    // Flagging the field as a chat editor in its input extras, then restarting input, switches the
    // command to its chat behaviour: the text, a picture URI, then a send editor action.
    field.getInputExtras(true).putBoolean("IS_CHAT_EDITOR", true);
    restartInput();
    send(doc, TYPE_COMMIT_TEXT_IMAGE, info + "1}");
    waitUntil(() -> text().contains("content://"));
    assertTrue(text(), text().matches("图文话术content://media/external/downloads/\\d+"));
    assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);
    Thread.sleep(350); // 300 ms between two queued texts at least
    restartInput();
    // The second restartInput delivers the second queued picture, so its URI follows the first.
    assertTrue(text(), text().matches("图文话术(content://media/external/downloads/\\d+){2}"));
    assertEquals(6, media.size()); // 2 in the gallery, 4 in the downloads, each a JPEG
    // 0xFF is the first byte of every JPEG file, the start of its start-of-image marker.
    for (String row : media.keySet()) assertEquals((byte) 0xFF, media.get(row).toByteArray()[0]);
  }

  @Test
  public void articleGoesToFriendOrSignedToMoments() throws Exception {
    // The article JSON also stops at "action:": 1 sends it to a chat friend, 2 opens the Moments
    // screen.
    String article = "{content:'好文推荐',thumb:'" + server.baseUrl() + "files/share_thumb.png',title:'标题',url:'https://a.example/p',action:";
    send(doc, TYPE_SHARE_ARTICLE, article + "1}");
    assertEquals("好文推荐", clip());
    assertTrue(dialogText().contains("话术已复制"));
    assertEquals("https://a.example/p", ((WXWebpageObject) awaitWeChat(0, WXSceneSession).mediaObject).webpageUrl);
    send(doc, TYPE_SHARE_ARTICLE, article + "2}");
    ArticleInfo signed = screen(ShareMomentActivity.class).getParcelableExtra("articleInfo");
    // For Moments, SEPARATOR and PUBLIC_SIGN are appended to the content, and that signed text is
    // what lands on the clipboard.
    assertEquals("好文推荐" + SEPARATOR + PUBLIC_SIGN, signed.getContent());
    assertEquals(signed.getContent(), clip());
  }

  @Test
  public void shareMomentSharesPictureVideoOrText() throws Exception {
    String image = uploadImages(1).get(0);
    // type chooses the media: 1 opens WeChat's timeline screen directly with the pictures, while 3
    // (text) and 2 (video) go out as requests, read back at indexes 0 and 1.
    send(doc, TYPE_SHARE_MOMENT, "{type:1,action:1,content:'配文',images:['" + image + "']}");
    assertEquals("配文", screen("com.tencent.mm.ui.tools.ShareToTimeLineUI").getStringExtra("Kdescription"));
    send(doc, TYPE_SHARE_MOMENT, "{type:3,action:1,content:'纯文字'}");
    assertEquals("纯文字", ((WXTextObject) awaitWeChat(0, WXSceneTimeline).mediaObject).text);
    send(doc, TYPE_SHARE_MOMENT, "{type:2,action:1,content:'视频配文',videos:['" + image + "']}");
    assertEquals("视频配文", clip());
    // Any uploaded file's URL serves as the video URL here; only the URL is compared.
    assertEquals(image, ((WXVideoObject) awaitWeChat(1, WXSceneTimeline).mediaObject).videoUrl);
  }

  @Test
  public void momentVideoIsDownloadedAndSavedToTheGalleryLeavingNoFileOpen() throws Exception {
    String video = uploadImages(1).get(0);
    // Registers output streams for video rows 0 to 2, so whichever of these rows the save inserts
    // writes into media.
    for (int id = 0; id < 3; id++) {
      String row = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
      shadowOf(ime.getContentResolver()).registerOutputStreamSupplier(Uri.parse(row), () -> media.computeIfAbsent(row, k -> new ByteArrayOutputStream()));
    }
    send(doc, TYPE_SHARE_MOMENT, "{type:2,action:2,videos:['" + video + "']}");
    waitUntil(() -> dialogText().contains("保存到相册成功"));
    File saved = new File(ime.getExternalFilesDir(null), "ime/" + video.substring(video.lastIndexOf('/') + 1));
    // The gallery copy must match the downloaded file byte for byte; the first entry of media is
    // the row that was written.
    assertArrayEquals(Files.readAllBytes(saved.toPath()), media.values().iterator().next().toByteArray());
    // saved once more, straight away: no descriptor of the file stays open
    assertTrue(MediaSaver.instance.saveFileToGallery(ime, saved, saved.getName()));
    // Every link in /proc/self/fd is an open descriptor of this process; one resolving to the
    // saved file's canonical path would mean a stream was left open.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      assertNotEquals(saved.getCanonicalPath(), fd.getCanonicalPath());
    }
  }

  @Test
  public void miniProgramsLaunchOrShare() throws Exception {
    String info = "{name:'小程序',original_id:'gh_1',redirect_url:'pages/a?x=1',miniprogramType:2}";
    send(doc, TYPE_LAUNCH_MINI_PROGRAM, info);
    WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) wechat.get(0);
    assertEquals("gh_1 2", launch.userName + " " + launch.miniprogramType);
    // The launch keeps the redirect path and appends app_version with "&", because the path
    // already carries a query.
    assertTrue(launch.path, launch.path.startsWith("pages/a?x=1&app_version="));
    send(doc, TYPE_SHARE_MINI_PROGRAM, info);
    assertEquals("gh_1", ((WXMiniProgramObject) awaitWeChat(1, WXSceneSession).mediaObject).userName);
  }

  @Test
  public void screenCommandsOpenScreens() throws Exception {
    send(doc, TYPE_EDIT_CONVERSATION, "{org_uuid:'',action:1,content_id:'1001'}");
    assertEquals("1001", screen(ConversationActivity.class).getStringExtra("contentId"));
    // Each row pairs the input JSON with the expected "name url titlebar" string; {} yields the
    // default name, an empty url (hence the two spaces) and titlebar true.
    String[][] previews = {{"{text:'教程',url:'https://a.example/c',titleBarVisible:false}", "教程 https://a.example/c false"},
        {"{}", "预览网页  true"}}; // no keys: the defaults
    for (String[] preview : previews) {
      send(doc, TYPE_WEB_PREVIEW, preview[0]);
      Intent web = screen(WebPreviewActivity.class);
      assertEquals(preview[1], web.getStringExtra("name") + " " + web.getStringExtra("url") + " " + web.getBooleanExtra("titlebar_visible", true));
    }
    send(doc, TYPE_LAUNCH_CLASS, "'" + ConversationActivity.class.getName() + "'");
    // A launch-class command starts its screen as a new, cleared task; the unknown class name at
    // the end starts nothing.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, screen(ConversationActivity.class).getFlags());
    send(doc, TYPE_LAUNCH_CLASS, "'" + SaleLetterActivity.class.getName() + "'");
    screen(SaleLetterActivity.class);
    send(doc, TYPE_LAUNCH_CLASS, "'no.such.Screen'");
    assertNull(nextActivity());
  }
}
