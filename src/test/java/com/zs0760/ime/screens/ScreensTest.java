/*
 * Robolectric tests of stand-alone screens, run against the ScreenBase server: feedback, the web
 * preview and its JavaScript bridge, file inputs in web pages, image preview, share to Moments and
 * the storage-permission screen. Screens are built through start with their extras. Page messages
 * go straight to the WebView's nativeInterface bridge, and pickers, permission prompts and
 * settings are answered by feeding results back through Robolectric's shadow activity. WeChat
 * requests are read from weChatOutbox. Waiting is either polling with waitUntil or advancing the
 * looper clock with idle.
 */
package com.zs0760.ime.screens;

import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.provider.Settings;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import app.web.WebViewBridge;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.*;
import com.zs0760.ime.api.resp.*;
import com.zs0760.ime.helper.model.*;
import com.zs0760.ime.ui.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Feedback, web preview, image preview, share to Moments, storage permission and the upload test page. */
public class ScreensTest extends ScreenBase {
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // Copies the extras into an explicit intent for the screen, then creates, starts and
        // resumes the activity.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup().get();
    }

    /** Types, taps "submit" once the last message has gone (taps under 0.5 s apart count as one), gives the message shown. */
    private static String send(Activity feedback, String text) throws Exception {
        ((EditText) feedback.findViewById(R.id.edtContent)).setText(text);
        // Sleeps in real time and then advances the looper. Together these let the submit filter
        // accept a new tap and let any earlier snackbar disappear.
        Thread.sleep(500);
        idle(4000);
        // A snackbar still showing here would make the message read below stale.
        assertNull(snackbar(feedback));
        feedback.findViewById(R.id.btnCommit).performClick();
        waitUntil("message", () -> snackbar(feedback) != null);
        return snackbar(feedback);
    }

    private static String snackbar(Activity a) {
        // Found through the window's decor view; null when no snackbar is showing.
        TextView text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void feedbackChecksThenSendsAndClosesAfterSuccess() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Text made only of spaces counts as empty.
        assertEquals("请填写反馈内容", send(feedback, "   "));
        assertEquals("反馈内容最多300字", send(feedback, "字".repeat(301)));
        // 300 characters after trimming is the most
        assertEquals("提交成功，感谢您的反馈", send(feedback, " " + "字".repeat(300) + " "));
        assertFalse(feedback.isFinishing());
        // The screen stays open right after success and is closing once 1.3 s of looper time has
        // passed.
        idle(1300);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackOverTheDailyLimitSaysSoAndStays() throws Exception {
        // Three earlier submissions use up the daily limit, so this screen's submission is
        // refused.
        for (int i = 0; i < 3; i++) call(c -> api.submitFeedback("早先的反馈", "", c));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("你当日提交次数已超过3次，请等待我们处理", send(feedback, "还有一个问题"));
        idle(1300);
        // A refused submission does not close the screen.
        assertFalse(feedback.isFinishing());
    }

    /**
     * Hands a raw JSON message to the page's bridge, as the page's script would.
     */
    private static void fromPage(WebView web, String json) throws Exception {
        ((WebViewBridge) shadowOf(web).getJavascriptInterface("nativeInterface")).invoke(json);
    }

    private static WebChromeClient.FileChooserParams accepting(String type) {
        // Allows multiple files and accepts only the given MIME type, with capture off and no
        // title, filename hint or intent.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** The picker is open: answers it with one image, or with nothing. */
    private static Uri pick(Activity activity, boolean picked) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The answer always carries one photo at this content URI; the result code decides whether
        // it counts.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ArrayList<Photo> photos = new ArrayList<>(List.of(new Photo("7.jpg", uri, "/sdcard/DCIM/7.jpg", 0, 1, 0, "image/jpeg")));
        // A cancelled result still has the photo attached, and it must still give the input
        // nothing.
        shadowOf(activity).receiveResult(picker.intent, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        return uri;
    }

    @Test
    public void webPreviewShowsPageAndTitleAndItsBridgeSharesReloadsOpensWeChatAndCloses() throws Exception {
        List<BaseReq> weChat = weChatOutbox();
        // The invite link and text that the share sheet is expected to use.
        SuggestInfo invite = ScreenBase.<BaseResp<SuggestInfo>>call(api::getSuggestInfo).getData();
        String url = server.baseUrl() + "distribution/home";
        Activity activity = start(WebPreviewActivity.class, new Intent().putExtra("url", url));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("网页预览", ((TextView) activity.findViewById(R.id.include_title)).getText().toString());
        // a link to another site opens in the browser, not under the page's bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/p");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://a.example/p", browser.getAction() + " " + browser.getData());

        // 25: the share sheet of the invite; copy its link, then send its text to a WeChat chat
        fromPage(web, "{\"type\":25}");
        waitUntil("share sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llCopyUrl));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享链接已复制", ShadowToast.getTextOfLatestToast());
        fromPage(web, "{\"type\":25,\"data\":{}}");
        waitUntil("share sheet again", () -> ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llSession));
        // The first request sent to WeChat: a text message to a chat, carrying the invite's
        // content.
        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(invite.getContent(), ((WXTextObject) req.message.mediaObject).text);

        // 26 reloads, 27 opens WeChat (absent here), 1 closes
        fromPage(web, "{\"type\":26}");
        // The shadow counts calls to reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        fromPage(web, "{\"type\":27}");
        // WeChat is not installed here, so the screen shows a toast instead.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        fromPage(web, "{\"type\":1}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputsOfWebPreviewAndUploadTestPageGetPickedImagesOrNothing() throws Exception {
        // Storage permission is granted, so the file inputs open the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity preview = start(WebPreviewActivity.class, new Intent());
        WebView web = preview.findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();
        // Returning true means the chooser took the request; the callback receives the picked URI
        // once the picker answers.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting("image/*")));
        assertArrayEquals(new Uri[]{pick(preview, true)}, answers.get(0));
        // A video type opens the same picker. A cancelled picker gives the callback an empty
        // array, not null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting("video/mp4"));
        pick(preview, false);
        assertEquals(0, answers.get(1).length);

        // the upload test page comes from the server setting; picked images also go to its script
        Activity upload = Robolectric.buildActivity(TestWebViewUploadActivity.class).setup().get();
        // The upload page's WebView is taken as the first child of the content view.
        web = (WebView) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL comes from the server's setting: the server's base URL, then the teamShare
        // page, then a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "teamShare/indexTeamShare.html?"));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting("image/*"));
        Uri picked = pick(upload, true);
        assertArrayEquals(new Uri[]{picked}, answers.get(2));
        // The picked URI also goes to the page script, as a JSON-quoted string argument to
        // window.onImageSelected.
        assertEquals("window.onImageSelected(" + org.json.JSONObject.quote(picked.toString()) + ")", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Agrees to the explanation, refuses the system's request, declines the settings offer. */
    private static void refuse(Activity activity) {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for the single permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
    }

    @Test
    public void fileInputsGetNothingForTypesWithoutPickerOrWhenStorageIsRefused() {
        Activity preview = start(WebPreviewActivity.class, new Intent());
        WebView web = preview.findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();
        // no accept type, or one that no picker serves: answered at once, no picker opens
        for (String type : new String[]{"", "application/pdf"}) shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting(type));
        assertEquals(2, answers.size());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // storage refused and the settings declined: the input gets nothing, on both pages
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting("image/*"));
        refuse(preview);
        Activity upload = Robolectric.buildActivity(TestWebViewUploadActivity.class).setup().get();
        web = (WebView) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, accepting("image/*"));
        refuse(upload);
        // Four answers in all, and every one is an empty array.
        assertEquals(4, answers.size());
        for (Uri[] answer : answers) assertEquals(0, answer.length);
    }

    @Test
    public void imagePreviewPagesFromIndexWithIndicatorAndATapCloses() {
        // Opens at the second image, so the indicator starts at 2/3; it counts from one.
        Activity activity = start(ImagePreviewActivity.class, new Intent().putExtra("previewInfo", new FilePreviewInfo(1, List.of("1.jpg", "2.jpg", "3.jpg"), 1)));
        ViewPager pager = activity.findViewById(R.id.vpPreview);
        TextView indicator = activity.findViewById(R.id.tvIndicator);
        assertEquals("2/3", indicator.getText().toString());
        // Jumping without smooth scrolling still updates the indicator.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", indicator.getText().toString());
        // a swipe is no tap
        touch(pager, MotionEvent.ACTION_DOWN, 200, 9);
        touch(pager, MotionEvent.ACTION_UP, 100, 9);
        assertFalse(activity.isFinishing());
        touch(pager, MotionEvent.ACTION_DOWN, 200, 9);
        touch(pager, MotionEvent.ACTION_UP, 210, 9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareToMomentsSendsTheArticleLinkToTheTimelineThenCloses() throws Exception {
        // a thumbnail on the server
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png");
        // A 200x200 black PNG, saved in a script so that the server hosts it and returns its URL.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        call(c -> api.saveConversation("0", "带图话术", 1, List.of(new Img(0, "", png.getPath())), c));
        String thumb = ScreenBase.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 1, c)).getData().getList().get(0).getImg_list().get(0).getImg_path();
        List<BaseReq> weChat = weChatOutbox();
        ArticleInfo article = new ArticleInfo(2, "本周新品上架", thumb, "新品推荐", server.baseUrl() + "distribution/home?inviter=IME1");
        Activity activity = start(ShareMomentActivity.class, new Intent().putExtra("articleInfo", article));
        // The screen shares as soon as it starts and then finishes itself, so polling isFinishing
        // waits for the share.
        waitUntil("shared", activity::isFinishing);
        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(article.getUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("新品推荐", req.message.title);
        assertEquals("本周新品上架", req.message.description);
        // The thumbnail bytes must be non-empty and at most 20 × 1024 = 20480.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 20 * 1024);
    }

    /** Opens the screen, agrees to the explanation, answers the system's request (no result: it was cancelled). */
    private static Activity askAndAnswer(int... result) {
        Activity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_download_image_explain), text(explain, R.id.tvMsg));
        tap(explain.findViewById(R.id.btnOk));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);
        assertFalse(activity.isFinishing());
        // With no result values, empty permission and result arrays are passed, which is how a
        // cancelled request is answered.
        activity.onRequestPermissionsResult(asked.requestCode, result.length == 0 ? new String[0] : asked.requestedPermissions, result);
        return activity;
    }

    @Test
    public void storagePermissionFinishesWhenGrantedAndOffersSettingsWhenRefused() {
        // 0 is PERMISSION_GRANTED, and the screen finishes at once.
        assertTrue(askAndAnswer(0).isFinishing());

        Activity activity = askAndAnswer(-1);
        Dialog settings = ShadowDialog.getLatestDialog();
        // After -1 (denied), an offer to open settings appears and the screen stays open.
        assertEquals("相册权限已拒绝", text(settings, R.id.tvTitle));
        assertFalse(activity.isFinishing());
        tap(settings.findViewById(R.id.btnOk));
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The settings intent opens this app's details page, addressed by a package URI.
        assertEquals("package:com.zs0760.ime", details.intent.getDataString());
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        // Coming back from settings closes the screen, here with RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        // declining the settings closes the screen too
        activity = askAndAnswer(-1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertTrue(activity.isFinishing());
        // a cancelled request grants nothing: it is answered as a refusal
        activity = askAndAnswer();
        // The cancelled request leads to the same settings offer as a refusal.
        assertEquals("相册权限已拒绝", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertFalse(activity.isFinishing());
    }
}
