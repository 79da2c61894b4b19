/*
 * Sets up each Robolectric keyboard-panel test and gives it helpers. Before each test it starts
 * the stub server, logs in by phone and stores the result on the App, puts an EditText in a bare
 * Activity and starts the keyboard on that field. WeChat's IWXAPI is swapped by reflection for a
 * dynamic proxy that appends every sendReq request to the wechat list. Writes to rows under two
 * MediaStore collections are captured in the media map. The helpers find views in the keyboard's
 * container, send messages to a panel page's JavaScript bridge, and read the clipboard, dialogs
 * and started activities; most of them idle the main looper so that posted work has run before the
 * test asserts.
 */
package com.zs0760.ime.panels;

import static com.zs0760.ime.Start.waitUntil;
import app.api.ApiCalls;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import app.api.ImeService;
import app.web.WebViewBridge;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zs0760.ime.*;
import com.zs0760.ime.api.model.*;
import com.zs0760.ime.api.resp.BaseResp;
import com.zs0760.ime.widget.DocPanelView;

import java.io.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;

import kotlin.coroutines.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import wechat.WeChat;

/** Server stand-in, login, keyboard on a field; a double of the absent WeChat keeps its requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelsBase {
  static final String PUBLIC_SIGN = "—— 演示门店，用心服务每一位顾客", PERSONAL_SIGN = "—— 演示用户的个人签名";
  static final String SEPARATOR = "\n\u2726\u2500\u2500\u2500\u2500\u2500 \u2665\ufe0e \u2500\u2500\u2500\u2500\u2500\u2726\n";
  StubServer server;
  EditText field;
  IMEService ime;
  /**
   * Every BaseReq passed to IWXAPI.sendReq since start, in call order. The proxy set in start adds
   * to this list and returns the result of List.add.
   */
  final List<BaseReq> wechat = new ArrayList<>();
  /**
   * Bytes written to MediaStore rows, keyed by the row URI string, for example the images
   * collection URI plus "/3". The same stream is handed back when a row is opened again, so
   * repeated writes to one row pile up. LinkedHashMap keeps rows in the order they were first
   * written.
   */
  final Map<String, ByteArrayOutputStream> media = new LinkedHashMap<>();

  @Before
  public void start() throws Exception {
    // FileProvider caches its roots per process; each Robolectric test has new app folders.
    ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    // The server must be running before login, because login calls its API; stop() shuts it down
    // after each test.
    server = ApiCalls.startServer();
    // The auth result is put on the App singleton before the keyboard starts.
    app().setAuthResult(login(""));
    Activity host = Robolectric.setupActivity(Activity.class);
    // The field is both the host's whole content and the keyboard's target. It must have focus
    // before startKeyboard binds to it.
    host.setContentView(field = new EditText(host));
    field.requestFocus();
    ime = Start.startKeyboard(field);
    // Replaces the private api field of the WeChat singleton with a proxy implementing IWXAPI.
    // sendReq records its request in wechat, and every other method returns null.
    ReflectionHelpers.setField(WeChat.Companion.getInstance(), "api", Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{IWXAPI.class}, (p, m, a) -> m.getName().equals("sendReq") ? wechat.add((BaseReq) a[0]) : null));
    // The media store keeps the bytes written to its rows.
    for (Uri base : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI}) {
      // Only row ids 0 to 7 are registered, so a write to id 8 or higher gets no stream from here.
      for (int id = 0; id < 8; id++) {
        String row = base + "/" + id;
        shadowOf(ime.getContentResolver()).registerOutputStreamSupplier(Uri.parse(row),
            () -> media.computeIfAbsent(row, k -> new ByteArrayOutputStream()));
      }
    }
  }

  @After
  public void stop() {
    server.stop();
  }

  /**
   * Runs a suspend API call through ApiCalls.call and returns its result. The type parameter lets
   * a caller name the response type, as uploadImages does.
   */
  static <T> T call(ApiCalls.Suspend<T> f) throws Exception {
    return ApiCalls.call(f);
  }

  /** LoginActivity's phone login. */
  static AuthResult login(String clipboard) throws Exception {
    return ApiCalls.phoneLogin(new ImeService(), clipboard);
  }

  /** Uploads a script with n pictures as the app does; their URLs. */
  List<String> uploadImages(int n) throws Exception {
    List<Img> imgs = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      // Each picture is a 40x20 PNG in the keyboard's cache dir, named 0.png, 1.png and so on. A
      // second call overwrites the files of the first.
      File png = new File(ime.getCacheDir(), i + ".png");
      try (FileOutputStream out = new FileOutputStream(png)) {
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      // Only the local file path goes into the Img; the URLs returned at the end are read back
      // from the server.
      imgs.add(new Img(0, "", png.getPath()));
    }
    ImeService api = new ImeService();
    call(c -> api.saveConversation("0", "图文话术", 1, imgs, c));
    // Reads page 1 with size 1, which is the script just saved because the list comes back newest
    // first (ConversationTest sees 话术31 on top). It then maps that script's images to their stored
    // paths. For n = 0 the list is empty.
    return PanelsBase.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 1, c)).getData().getList().get(0)
        .getImg_list().stream().map(Img::getImg_path).collect(Collectors.toList());
  }

  /**
   * Searches the keyboard's container view, not the host activity, because the panels are inside
   * the input view.
   */
  View view(int id) {
    return ime.getContainerView().findViewById(id);
  }

  DocPanelView openDoc() {
    Start.press(view(R.id.toolDoc));
    // Returns null if pressing toolDoc did not add a view with id docPanel.
    return (DocPanelView) view(R.id.docPanel);
  }

  static WebView web(View panel) {
    return panel.findViewById(R.id.webView);
  }

  static String page(View panel) {
    // The URL last loaded into the panel's WebView, as recorded by Robolectric's shadow.
    return shadowOf(web(panel)).getLastLoadedUrl();
  }

  static WebViewBridge bridge(View panel) {
    // The object the panel registered under the JavaScript name nativeInterface; the cast requires
    // it to be a WebViewBridge.
    return (WebViewBridge) shadowOf(web(panel)).getJavascriptInterface("nativeInterface");
  }

  /** The page's message {type, data} to the panel's bridge; data as lenient JSON. */
  static void send(View panel, int type, String data) throws Exception {
    // org.json accepts unquoted keys, so the wrapper is parsed leniently and written back out as
    // strict JSON. For example, type 25 with data {} becomes "type":25 and "data":{} with quoted
    // keys. A malformed data string throws JSONException.
    bridge(panel).invoke(new JSONObject("{type:" + type + ",data:" + data + "}").toString());
    ShadowLooper.idleMainLooper();
  }

  static void tap(Object in, int id) {
    (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id)).performClick();
    ShadowLooper.idleMainLooper();
  }

  View top() {
    ViewGroup input = (ViewGroup) ime.getContainerView();
    // The container's last child is the one drawn on top, that is, the view added most recently.
    return input.getChildAt(input.getChildCount() - 1);
  }

  static ClipboardManager clipboard() {
    return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
  }

  static void setClip(String text) {
    clipboard().setPrimaryClip(ClipData.newPlainText("", text));
    ShadowLooper.idleMainLooper();
  }

  static String clip() {
    ClipData clip = clipboard().getPrimaryClip();
    // No clip gives an empty string. Otherwise the result is the first item's text, and
    // String.valueOf turns an item without text into "null".
    return clip == null ? "" : String.valueOf(clip.getItemAt(0).getText());
  }

  static Intent nextActivity() {
    // Removes and returns the oldest started-activity intent still in the shadow's queue.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The activity started next, which must be the named one. */
  static Intent screen(String activity) throws InterruptedException {
    // Polls because the start may come from background work. peek leaves the intent queued so that
    // nextActivity can take it.
    waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent intent = nextActivity();
    // Compares full class names, so a different activity started first fails here.
    Assert.assertEquals(activity, intent.getComponent().getClassName());
    return intent;
  }

  static Intent screen(Class<?> activity) throws InterruptedException {
    return screen(activity.getName());
  }

  static App app() {
    return App.Companion.getInstance();
  }

  /** The texts of the dialog (or toast) showing last. */
  static String dialogText() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only a latest dialog that is still showing counts; a dismissed one gives an empty string.
    return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
  }

  private static String texts(View v) {
    // Depth-first walk that appends each shown TextView's text followed by a bar, so a title and a
    // button give "Title|OK|". Views that are not shown add nothing.
    String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
    return s;
  }

  void restartInput() {
    EditorInfo info = new EditorInfo();
    // Creates a new input connection from the field and starts input on it, as happens when a
    // field is focused again; the field fills in the EditorInfo.
    ime.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
    ShadowLooper.idleMainLooper();
  }

  void keys(String... keys) {
    // Start.key looks up each named key on the keyboard, and the keys are pressed in the order
    // given.
    for (String key : keys) Start.press(Start.key(ime, key));
  }

  String text() {
    return field.getText().toString();
  }
}
