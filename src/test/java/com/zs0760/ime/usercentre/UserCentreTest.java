/*
 * Robolectric tests of the user-centre rows on LoginActivity, each run against a fresh StubServer.
 * startServer and stopServer wrap every test. A test configures the server where needed, logs in
 * through UC, builds the activity and clicks through it. Replies arrive asynchronously, so each
 * result is awaited with waitUntil before it is checked. The checks cover labels, the stored
 * session, broadcasts, started intents and the server's own state.
 */
package com.zs0760.ime.usercentre;

import static com.zs0760.ime.usercentre.UC.dialogView;
import static com.zs0760.ime.usercentre.UC.find;
import static com.zs0760.ime.usercentre.UC.started;
import static com.zs0760.ime.usercentre.UC.tap;
import static com.zs0760.ime.Start.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ImeService;
import app.broadcast.LoginLogoutReceiver;
import app.dialog.KeyValueStore;
import app.handler.AccountNavigator;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zs0760.ime.App;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.api.model.WechatOrderModel;
import com.zs0760.ime.api.resp.WechatUserInfoResp;
import com.zs0760.ime.ui.LoginActivity;
import com.zs0760.ime.ui.SaleLetterActivity;
import com.zs0760.ime.ui.SignAddActivity;
import com.zs0760.ime.ui.SignConfigActivity;
import com.zs0760.ime.ui.WebPreviewActivity;
import com.zs0760.ime.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiCalls;
import server.StubServer;
import viewmodel.SaleLetterViewModel;

/** The rows of the user centre on LoginActivity, each through the real screens, view models and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * A new server per test; setDevicePhone, refuseLogoff and setRelease must be called before the
     * click that makes the app ask for that data.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider caches its roots per process; each Robolectric test has new app folders.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        server = ApiCalls.startServer();
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next one starts from the state startServer gives.
        server.stop();
    }

    /** Logs in through the stand-in and opens the user centre, once the server's active org is on it. */
    private LoginActivity userCentre(String org) {
        // The session is stored first, so the activity is built already logged in and shows the
        // user centre.
        UC.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Passing null skips the wait, for accounts with no active org where a picker opens
        // instead of the label filling.
        if (org != null) waitUntil(() -> text(login, R.id.tvIndustry).equals("当前话术库：" + org));
        return login;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only for the app's own dialogs that have an R.id.btnOk button; it waits because the dialog
     * may open after the click returns.
     */
    private static void confirm() {
        waitUntil(() -> dialogView() != null);
        dialogView().findViewById(R.id.btnOk).performClick();
    }

    private static void picker(String title) {
        // Waiting for the title, not just any dialog, keeps a tap from landing on an earlier
        // dialog that is still open.
        waitUntil(() -> dialogView() != null && find(dialogView(), title) != null);
    }

    @Test
    public void activeOrgFillsTheLabelsAndTheOrgPickerSwitches() {
        LoginActivity login = userCentre("演示门店");
        assertEquals("演示用户", text(login, R.id.tvUserName));
        assertEquals("13800138000", text(login, R.id.tvPhone));
        TextView vip = login.findViewById(R.id.tvVipType);
        assertEquals("试用会员", vip.getText().toString());
        // The VIP label's selected state follows the membership: false for this trial account,
        // true after switching to the VIP org below.
        assertFalse(vip.isSelected());
        assertTrue(text(login, R.id.tvVipExpiredDate).startsWith("到期时间："));
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlOrgSwitch).getVisibility());

        login.findViewById(R.id.rlOrgSwitch).performClick();
        // The org picker lists the orgs by name; tapping one switches the active org, and the
        // label then updates asynchronously.
        tap(dialogView(), "旗舰店");
        waitUntil(() -> text(login, R.id.tvIndustry).equals("当前话术库：旗舰店"));
        assertEquals("VIP会员", vip.getText().toString());
        assertTrue(vip.isSelected());
    }

    @Test
    public void withNoOrgTheIndustryThenTheBrandIsChosen() {
        // An industry with several brands: the brand picker follows.
        server.setDevicePhone("13900000001");
        // This account has no org, so the industry picker opens on its own.
        LoginActivity first = userCentre(null);
        picker("选择行业");
        tap(dialogView(), "教育培训");
        // The OK button reads "下一步" when the chosen industry has several brands, and "保存" when it
        // has only one, as shown for the second account.
        TextView next = dialogView().findViewById(R.id.btnOk);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        picker("选择品牌");
        tap(dialogView(), "明德学堂");
        dialogView().findViewById(R.id.btnOk).performClick();
        waitUntil(() -> text(first, R.id.tvIndustry).equals("当前话术库：明德学堂"));
        assertEquals("试用会员", text(first, R.id.tvVipType));

        // An industry with one brand: saving the industry chooses it, with no brand picker.
        server.setDevicePhone("13900000002");
        LoginActivity second = userCentre(null);
        picker("选择行业");
        tap(dialogView(), "美业");
        TextView save = dialogView().findViewById(R.id.btnOk);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        waitUntil(() -> text(second, R.id.tvIndustry).equals("当前话术库：丽人坊"));
        // After the one-brand save no picker is left open.
        assertNull(dialogView());
    }

    @Test
    public void logOutClearsTheSessionAndStartsTheTokenStepAgain() {
        LoginActivity login = userCentre("演示门店");
        login.findViewById(R.id.rlLogout).performClick();
        confirm();
        // The session is cleared both in memory and in KeyValueStore under "auth_result".
        assertNull(App.Companion.getInstance().getAuthResult());
        assertNull(KeyValueStore.instance.getParcelable("auth_result", AuthResult.class));
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rlUserCenter).getVisibility());
        // The token step starts again at once: the progress bar shows and the login button stays
        // disabled while it runs.
        assertEquals(View.VISIBLE, login.findViewById(R.id.pbLogin).getVisibility());
        assertFalse(login.findViewById(R.id.tvLogin).isEnabled());
        boolean sent = false;
        // Every broadcast sent during the test is scanned, and one with the logout action is
        // enough.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= LoginLogoutReceiver.getLogoutAction().equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void logOffAsksTheServerThenLogsOutAndARefusalKeepsTheUser() {
        LoginActivity login = userCentre("演示门店");
        // Kept so that, after log-off, the old token can be tried again.
        AuthResult auth = App.Companion.getInstance().getAuthResult();

        server.refuseLogoff("您有未完成的订单，暂不能注销");
        login.findViewById(R.id.tvLogoff).performClick();
        confirm();
        // The toast shows the app's own failure text, not the refusal message the server sent.
        waitUntil(() -> "注销失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(App.Companion.getInstance().getAuthResult());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlUserCenter).getVisibility());

        // A null message clears the refusal, so the second log-off succeeds.
        server.refuseLogoff(null);
        login.findViewById(R.id.tvLogoff).performClick();
        confirm();
        waitUntil(() -> App.Companion.getInstance().getAuthResult() == null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLogin).getVisibility());
        // The server has dropped the account: its token no longer opens anything.
        App.Companion.getInstance().setAuthResult(auth);
        ImeService api = new ImeService();
        // Both sides are cast to long so that assertEquals(long, long) compares numbers.
        assertEquals((long) com.zs0760.ime.api.resp.BaseResp.INVALID_TOKEN_CODE,
                (long) UC.<com.zs0760.ime.api.resp.BaseResp<?>>call(c -> api.getOrgInfo(c)).getCode());
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        LoginActivity login = userCentre("演示门店");
        login.findViewById(R.id.rlVersion).performClick();
        // With no release set, the server reports nothing newer, so the app shows a toast and no
        // dialog.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogView());

        byte[] apk = new byte[200_000];
        // A varying pattern, so a truncated or shifted download fails the byte comparison. For
        // example, i = 37 gives 259, stored as the byte 3.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        server.setRelease(100_000, "9.9.9", "修复问题", apk);
        login.findViewById(R.id.rlVersion).performClick();
        picker("发现新版本 9.9.9，是否立即更新？");
        dialogView().findViewById(R.id.btnOk).performClick();
        // started() skips other activities until the installer's ACTION_VIEW intent appears.
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("com.zs0760.ime.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/ime/apk/exampleKeyboard.apk"));
        // The download is written under the external files folder and must match the served bytes
        // exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(login.getExternalFilesDir(null), "ime/apk/exampleKeyboard.apk").toPath()));
    }

    @Test
    public void webPageRowsOpenTheServersPagesAndThePrivacyPageKeepsTheLogin() throws Exception {
        LoginActivity login = userCentre("演示门店");
        String token = App.Companion.getInstance().getAccessToken();
        // rows and urls are parallel arrays. The group and share pages carry the access token in
        // the URL; the first two do not.
        int[] rows = {R.id.rlPrivacy, R.id.rlHelp, R.id.rlGroup, R.id.rlShare};
        String[] urls = {"app_download/index", "tech_course/index_tech_course",
                "TeamShare/indexTeamShare.html?token=" + token, "distribution/home?token=" + token};
        Intent privacy = null;
        for (int k = 0; k < rows.length; k++) {
            login.findViewById(rows[k]).performClick();
            Intent page = started(WebPreviewActivity.class);
            assertEquals(server.baseUrl() + urls[k], page.getStringExtra("url"));
            // Only the privacy row, at index 0, opens without an authResult extra.
            assertEquals(k > 0, page.hasExtra("authResult"));
            // Each URL is fetched from the stub server over HTTP to confirm that it serves an HTML
            // page.
            HttpURLConnection c = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(c.getContentType().startsWith("text/html"));
            if (k == 0) privacy = page;
        }
        // Opening the privacy page without authResult must leave both the in-memory token and the
        // stored session as they were.
        Robolectric.buildActivity(WebPreviewActivity.class, privacy).setup();
        assertEquals(token, App.Companion.getInstance().getAccessToken());
        assertNotNull(KeyValueStore.instance.getParcelable("auth_result", AuthResult.class));
    }

    @Test
    public void hotlineDialsTheNumberAndWechatSaysItIsNotInstalled() {
        LoginActivity login = userCentre("演示门店");
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        // Registers a dialer for ACTION_DIAL with the DEFAULT category and the tel scheme, so that
        // the dial intent resolves in Robolectric's package manager.
        shadowOf(login.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(login.getPackageManager()).addIntentFilterForActivity(dialer, filter);

        login.findViewById(R.id.rlContactUs).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = started(i -> Intent.ACTION_DIAL.equals(i.getAction()));
        // The hotline number comes from the app, not from the test.
        assertEquals("tel:400-000-0000", dial.getDataString());

        login.findViewById(R.id.imgToWechat).performClick();
        // No WeChat is installed in the test environment, so the toast is expected.
        waitUntil(() -> "微信未安装".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payPageCreatesAnUnpaidOrderForWechatPay() {
        LoginActivity login = userCentre("演示门店");
        login.findViewById(R.id.rlPay).performClick();
        ShadowActivity.IntentForResult forResult;
        do {
            // Other activities started for a result are skipped until the pay screen's intent
            // comes up.
            forResult = shadowOf(login).getNextStartedActivityForResult();
        } while (!forResult.intent.getComponent().getClassName().equals(SaleLetterActivity.class.getName()));
        assertEquals(100, forResult.requestCode);
        Intent pay = forResult.intent;
        // Robolectric does not start the next screen itself, so the pay screen is built from the
        // captured intent.
        SaleLetterActivity sale = Robolectric.buildActivity(SaleLetterActivity.class, pay).setup().get();
        waitUntil(() -> text(sale, R.id.tvOrgName).equals("演示门店"));
        assertEquals("试用会员", text(sale, R.id.tvVipType));

        ((EditText) sale.findViewById(R.id.edtRealName)).setText("张三");
        ((EditText) sale.findViewById(R.id.edtAddress)).setText("广东省中山市");
        sale.findViewById(R.id.btnPay).performClick();
        // The provider returns the same SaleLetterViewModel the activity uses, because both read
        // the activity's ViewModelStore.
        SaleLetterViewModel vm = new ViewModelProvider(sale).get(SaleLetterViewModel.class);
        waitUntil(() -> vm.getWechatOrder().getValue() != null);
        WechatOrderModel order = vm.getWechatOrder().getValue();
        assertEquals("wx_placeholder_app_id", order.getAppId());
        // The order exists on the server but is not paid.
        assertFalse(server.isPaid(order.getPrepayId()));
        // The pay screen reports RESULT_OK once the order is made, even though payment has not
        // happened.
        assertEquals(Activity.RESULT_OK, shadowOf(sale).getResultCode());

        // Back on the user centre the labels are refreshed: the order is unpaid, so still a trial.
        shadowOf(login).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals("试用会员", text(login, R.id.tvVipType));
    }

    @Test
    public void signSettingsListAddEditAndDeleteThroughTheServer() {
        LoginActivity login = userCentre("演示门店");
        AccountNavigator.INSTANCE.openSignConfig(login);
        // The navigator starts SignConfigActivity; started() fetches that intent, and the activity
        // is built from it.
        ActivityController<SignConfigActivity> list = Robolectric.buildActivity(SignConfigActivity.class, started(SignConfigActivity.class)).setup();
        RecyclerView rv = list.get().findViewById(R.id.rcvSign);
        // The server starts this account with one signature.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);

        list.get().findViewById(R.id.include_tv_right).performClick();
        SignAddActivity add = Robolectric.buildActivity(SignAddActivity.class, started(SignAddActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.edtContent)).setText("—— 新签名");
        add.findViewById(R.id.include_tv_right).performClick();
        // Saving finishes the add screen once the server has answered.
        waitUntil(add::isFinishing);
        // Pausing and resuming the list is what makes it load again, so the count reaches 2.
        list.pause().resume();
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt and
        // find need this first.
        layout(rv);
        // Row 1 holds the signature just added.
        rv.getChildAt(1).findViewById(R.id.imgEdit).performClick();
        SignAddActivity edit = Robolectric.buildActivity(SignAddActivity.class, started(SignAddActivity.class)).setup().get();
        EditText content = edit.findViewById(R.id.edtContent);
        assertEquals("—— 新签名", content.getText().toString());
        content.setText("—— 改过的签名");
        edit.findViewById(R.id.include_tv_right).performClick();
        waitUntil(edit::isFinishing);
        list.pause().resume();
        waitUntil(() -> {
            // Laid out again on every poll, because rows rebind to the reloaded data only on
            // layout.
            layout(rv);
            return find(rv, "—— 改过的签名") != null;
        });

        // Row 0 holds the first signature; deleting it leaves only the edited one.
        rv.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        confirm();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        layout(rv);
        assertNotNull(find(rv, "—— 改过的签名"));
    }

    private static void layout(View v) {
        // A fixed 1080 x 1920 pixel area, exact in both directions, so the list lays out enough
        // rows for these tests.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void wechatAuthAnswerReadsTheUserAndReturnsToTheLoginScreen() {
        // WeChat answers SendAuth.Req through the SDK's own channel, with the SDK's response object.
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK and a code make a successful authorisation that the app then exchanges with the
        // server.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The appid in the content matches the app's WeChat id, the same value the pay test reads
        // from the order.
        args.content = "weixin://sendresp?appid=wx_placeholder_app_id";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK sends this as an intent to the app's entry activity; started() picks it up and
        // Robolectric builds it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();

        Intent back = started(LoginActivity.class);
        // Exact equality: the return to LoginActivity carries only these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        WechatUserInfoResp user = back.getParcelableExtra("wechatAuthResult");
        // The stub server's WeChat user has a nickname starting with "微信用户" and a unionid starting
        // with "u".
        assertTrue(user.getNickname().startsWith("微信用户"));
        assertTrue(user.getUnionid().startsWith("u"));
    }
}
