/*
 * Exercises the app's server calls end to end against a new StubServer for every test. Each test
 * logs in by phone token, stores the AuthResult in the App instance, then drives ImeService
 * through the blocking call helper. It checks both the response codes and what later calls read
 * back. Server state lasts for one test only, because @After stops the server and @Before starts a
 * new one on a new port. A code of 0 counts as success throughout, and the WeChat test reaches the
 * same server through WechatApi.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zs0760.ime.App;
import com.zs0760.ime.api.model.AiTriggerInfoWrapper;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.api.model.FoldingSignBean;
import com.zs0760.ime.api.model.Img;
import com.zs0760.ime.api.model.IndustryInfo;
import com.zs0760.ime.api.model.MomentDisposePerm;
import com.zs0760.ime.api.model.MyConversationBean;
import com.zs0760.ime.api.model.MyConversationListWrapper;
import com.zs0760.ime.api.model.MyOrgInfo;
import com.zs0760.ime.api.model.MyOrgInfoWrapper;
import com.zs0760.ime.api.model.PayParam;
import com.zs0760.ime.api.model.RewriteResult;
import com.zs0760.ime.api.model.SuggestInfo;
import com.zs0760.ime.api.model.SuggestRewardInfo;
import com.zs0760.ime.api.model.UserInfo;
import com.zs0760.ime.api.model.VersionInfo;
import com.zs0760.ime.api.model.VersionInfoWrapper;
import com.zs0760.ime.api.model.WechatOrderModel;
import com.zs0760.ime.api.resp.BaseResp;
import com.zs0760.ime.api.resp.CommonResp;
import com.zs0760.ime.api.resp.WechatAccessTokenResp;
import com.zs0760.ime.api.resp.WechatUserInfoResp;
import com.zs0760.ime.helper.model.CourseContentInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

import server.StubServer;

/** The server calls the app's jobs rest on, through ImeService and WechatApi, against the stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ImeServiceTest {
    private StubServer server;
    private ImeService api;
    private AuthResult auth;

    /**
     * Delegates to ApiCalls.call. Call sites that chain getData pass an explicit type witness,
     * because the lambda alone gives Java nothing to infer T from.
     */
    private static <T> T call(ApiCalls.Suspend<T> f) throws Exception {
        return ApiCalls.call(f);
    }

    /** Each test starts on a fresh stand-in, logged in through the phone-token login as LoginActivity does. */
    @Before
    public void login() throws Exception {
        server = ApiCalls.startServer();
        api = new ImeService();
        auth = phoneLogin("");
        // Set after login because later calls take their token from the App instance.
        // expiredTokenAndLogOff replaces it to show that an unknown token is refused.
        App.Companion.getInstance().setAuthResult(auth);
    }

    private AuthResult phoneLogin(String clipboard) throws Exception {
        return ApiCalls.phoneLogin(api, clipboard);
    }

    @After
    public void stop() {
        server.stop();
    }

    private MyOrgInfoWrapper orgs() throws Exception {
        return ImeServiceTest.<BaseResp<MyOrgInfoWrapper>>call(api::getOrgInfo).getData();
    }

    /**
     * Codes come back in two response shapes. Anything that is not a CommonResp is cast to
     * BaseResp, so any other type would throw ClassCastException.
     */
    private static int code(Object resp) {
        return resp instanceof CommonResp ? ((CommonResp) resp).getCode() : ((BaseResp<?>) resp).getCode();
    }

    @Test
    public void phoneLoginGivesTokenAndUserWithOrgs() throws Exception {
        UserInfo user = auth.getUser();
        assertFalse(auth.getAcess_token().isEmpty());
        assertEquals("13800138000", user.getPhone_number());
        // The logged-in user has two orgs, and the first one in the list is the active one.
        assertEquals(Integer.valueOf(2), user.getOrg_status());
        assertEquals(2, user.getOrg_list2().size());
        assertEquals(user.getOrg_list2().get(0).getOrg_uuid(), user.getActiveOrgUuid());
        // AlicomFusionHelper's blocking form of the SDK-token call
        assertFalse(api.getAlicomToken().body().getData().getModel().isEmpty());
    }

    @Test
    public void orgInfoSwitchIndustriesAndBrandChoice() throws Exception {
        MyOrgInfoWrapper w = orgs();
        assertEquals("演示用户", w.getUser().getFull_name());
        assertEquals(1, w.getConfig().getDistributionSwitch());
        // Switches to the second org, then reads the list again to see the active flag move to
        // index 1.
        String other = w.getList().get(1).getOrg_uuid();
        assertEquals(0, code(call(c -> api.switchOrg(other, c))));
        assertEquals(1, orgs().getList().get(1).is_active());

        List<IndustryInfo> industries = ImeServiceTest.<BaseResp<List<IndustryInfo>>>call(api::getIndustries).getData();
        assertEquals(1, industries.get(0).getBrand_list().size());
        assertEquals(3, industries.get(1).getBrand_list().size());
        // The third brand of the second industry. Choosing it should add a third org, named after
        // the brand and marked active.
        String brandId = String.valueOf(industries.get(1).getBrand_list().get(2).getBrand_id());
        assertEquals(0, code(call(c -> api.chooseOrg(brandId, c))));
        MyOrgInfo chosen = orgs().getList().get(2);
        assertEquals(industries.get(1).getBrand_list().get(2).getBrand_name(), chosen.getOrg_name());
        assertEquals(1, chosen.is_active());
    }

    @Test
    public void conversationsSavePageDetailDelete() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        // Id "0" saves a new entry. The four bytes of the temp file are uploaded and later fetched
        // back by URL, which shows the image reached the server.
        assertEquals(0, code(call(c -> api.saveConversation("0", "新话术", 1, List.of(new Img(0, "", photo.getPath())), c))));

        // A page size of 2 over three entries gives 2 then 1. The entry just saved comes first on
        // page one.
        List<MyConversationBean> page1 = ImeServiceTest.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(1, 2, c)).getData().getList();
        List<MyConversationBean> page2 = ImeServiceTest.<BaseResp<MyConversationListWrapper>>call(c -> api.getConversations(2, 2, c)).getData().getList();
        assertEquals(2, page1.size());
        assertEquals(1, page2.size());
        MyConversationBean saved = page1.get(0);
        assertEquals("新话术", saved.getContent());
        String url = saved.getImg_list().get(0).getImg_path();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }

        String id = String.valueOf(saved.getMy_content_id());
        // Saving with the existing id edits the entry in place. Passing back the returned image
        // list keeps the same URL.
        assertEquals(0, code(call(c -> api.saveConversation(id, "改过的话术", 1, saved.getImg_list(), c))));
        MyConversationBean edited = ImeServiceTest.<BaseResp<MyConversationBean>>call(c -> api.getConversation(id, c)).getData();
        assertEquals("改过的话术", edited.getContent());
        assertEquals(url, edited.getImg_list().get(0).getImg_path());

        assertEquals(0, code(call(c -> api.deleteConversation(id, c))));
        // After the delete, the fetch answers with a non-zero code rather than throwing.
        assertFalse(code(call(c -> api.getConversation(id, c))) == 0);
    }

    @Test
    public void rewriteSavesTheRewrittenText() throws Exception {
        // rewriteContent reports through a Retrofit callback rather than a suspend call, so a
        // future carries the response back to the test thread, bounded at 20 s.
        CompletableFuture<Response<BaseResp<RewriteResult>>> done = new CompletableFuture<>();
        api.rewriteContent("change", "1", "5", "", "你好,欢迎光临!!", new DefaultCallback<BaseResp<RewriteResult>>() {
            @Override public void onResponse(Call<BaseResp<RewriteResult>> call, Response<BaseResp<RewriteResult>> response) { done.complete(response); }
            @Override public void onFailure(Call<BaseResp<RewriteResult>> call, Throwable t) { done.completeExceptionally(t); }
        });
        String id = String.valueOf(done.get(20, TimeUnit.SECONDS).body().getData().getMyContentId());
        // The stored content has the ASCII comma replaced by a full-width comma, and the doubled
        // "!!" reduced to a single full-width mark.
        assertEquals("你好，欢迎光临！", ImeServiceTest.<BaseResp<MyConversationBean>>call(c -> api.getConversation(id, c)).getData().getContent());
    }

    @Test
    public void foldingSigns() throws Exception {
        assertFalse(ImeServiceTest.<BaseResp<FoldingSignBean>>call(api::getPublicSign).getData().getContent().isEmpty());
        // A null id creates a personal sign. The list then holds the public sign and the personal
        // one, which is why it counts 2 before the delete and 1 after.
        assertEquals(0, code(call(c -> api.saveSign(null, "新签名", c))));
        FoldingSignBean personal = ImeServiceTest.<BaseResp<FoldingSignBean>>call(api::getPersonalSign).getData();
        assertEquals("新签名", personal.getContent());
        String id = String.valueOf(personal.getId());
        assertEquals(0, code(call(c -> api.saveSign(id, "改过的签名", c))));
        assertEquals("改过的签名", ImeServiceTest.<BaseResp<FoldingSignBean>>call(c -> api.getFoldingSignById(id, c)).getData().getContent());
        assertEquals(2, ImeServiceTest.<BaseResp<List<FoldingSignBean>>>call(api::getFoldingSignList).getData().size());
        assertEquals(0, code(call(c -> api.deleteSign(personal.getId(), c))));
        assertEquals(1, ImeServiceTest.<BaseResp<List<FoldingSignBean>>>call(api::getFoldingSignList).getData().size());
    }

    @Test
    public void feedbackStopsAtTheDailyLimit() throws Exception {
        // FEEDBACK_PER_DAY submissions pass and the next one gets MAX_FEEDBACK_CODE. For example,
        // with a limit of 3 the fourth submission is refused.
        for (int i = 0; i < StubServer.FEEDBACK_PER_DAY; i++) {
            assertEquals(0, code(call(c -> api.submitFeedback("键盘很好用", "13800138000", c))));
        }
        assertEquals(BaseResp.MAX_FEEDBACK_CODE, code(call(c -> api.submitFeedback("键盘很好用", "13800138000", c))));
    }

    @Test
    public void expiredTokenAndLogOff() throws Exception {
        // After logoff the same token is refused, and a token the server never issued is refused
        // the same way.
        assertEquals(0, code(call(c -> api.logoff(c))));
        assertEquals(BaseResp.INVALID_TOKEN_CODE, code(call(c -> api.getOrgInfo(c))));
        App.Companion.getInstance().setAuthResult(new AuthResult("expired-token", "", null));
        assertEquals(BaseResp.INVALID_TOKEN_CODE, code(call(c -> api.getMomentPerm(c))));
    }

    @Test
    public void versionInfoPointsAtTheApk() throws Exception {
        // The release bytes are served by the server itself, so the download URL must begin with
        // its base URL.
        server.setRelease(99, "9.9.0", "修复问题", new byte[] {'P', 'K'});
        VersionInfo v = ImeServiceTest.<BaseResp<VersionInfoWrapper>>call(api::checkVersion).getData().getVersion();
        assertEquals("99", v.getVersionCode());
        assertEquals("9.9.0", v.getVersionName());
        assertTrue(v.getDownUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void inviteRewardPermissionCourseAndTriggers() throws Exception {
        // The invite text, passed as the clipboard, ties the second login to the first user. The
        // App instance keeps the first user's token, so the reward reads are that user's. The
        // reward is granted once, so the second read gives 0 days.
        String invite = ImeServiceTest.<BaseResp<SuggestInfo>>call(api::getSuggestInfo).getData().getContent();
        server.setDevicePhone("13900000000");
        phoneLogin(invite); // a friend signs in with the invite text copied
        assertEquals(StubServer.INVITE_REWARD_DAYS, ImeServiceTest.<BaseResp<SuggestRewardInfo>>call(api::getSuggestReward).getData().getRewardDayLong());
        assertEquals(0, ImeServiceTest.<BaseResp<SuggestRewardInfo>>call(api::getSuggestReward).getData().getRewardDayLong());

        assertEquals(1, ImeServiceTest.<BaseResp<MomentDisposePerm>>call(api::getMomentPerm).getData().getMomentFolding());
        assertTrue(ImeServiceTest.<BaseResp<CourseContentInfo>>call(api::getCourseContent).getData().getHtml().contains("防折叠"));
        assertEquals(2, ImeServiceTest.<BaseResp<AiTriggerInfoWrapper>>call(api::getAiTriggerInfo).getData().getTriggers().size());
    }

    @Test
    public void wechatOrderStaysUnpaidUntilPaid() throws Exception {
        PayParam param = new PayParam("", "", "", "1", "", "", "", "99.00");
        String orderId = ImeServiceTest.<BaseResp<WechatOrderModel>>call(c -> api.createWechatOrder("13800138000", "wxappid", param, c)).getData().getPrepayId();
        assertFalse(server.isPaid(orderId));
        // markPaid returns true for a known order. After it, the active org's ever-paid flag
        // changes from 0 to 1.
        assertEquals(0, orgs().getList().get(0).is_ever_pay()); // the active org is on trial
        assertTrue(server.markPaid(orderId));
        assertEquals(1, orgs().getList().get(0).is_ever_pay());
    }

    @Test
    public void onboardingStepAndInstallLog() throws Exception {
        assertEquals(0, code(call(c -> api.recordActionStep("ICANOTGETMAC", 3, c))));
        assertEquals(0, code(call(c -> api.recordInstall("openid", "install", "", "", c))));
        // Each of the two calls adds one entry to server.logs, and the server was new at @Before,
        // so the count is 2.
        assertEquals(2, server.logs.size());
    }

    @Test
    public void wechatCodeGivesItsOwnUserOnceAndItsProfile() throws Exception {
        WechatApi wx = new WechatApi();
        WechatAccessTokenResp first = ImeServiceTest.<WechatAccessTokenResp>call(c -> wx.getWechatAccessToken("wxappid", "secret", "code1", c));
        WechatAccessTokenResp other = ImeServiceTest.<WechatAccessTokenResp>call(c -> wx.getWechatAccessToken("wxappid", "secret", "code2", c));
        // Different codes give different openids. The unionid checked below is the openid with a
        // "u" in front.
        assertNotEquals(first.getOpenid(), other.getOpenid());
        WechatUserInfoResp one = ImeServiceTest.<WechatUserInfoResp>call(c -> wx.getWechatUserInfo(first.getAccess_token(), first.getOpenid(), c));
        WechatUserInfoResp two = ImeServiceTest.<WechatUserInfoResp>call(c -> wx.getWechatUserInfo(other.getAccess_token(), other.getOpenid(), c));
        assertEquals("u" + first.getOpenid(), one.getUnionid());
        assertNotEquals(one.getNickname(), two.getNickname());
        WechatAccessTokenResp again = ImeServiceTest.<WechatAccessTokenResp>call(c -> wx.getWechatAccessToken("wxappid", "secret", "code1", c));
        // A code that has already been exchanged gets errcode 40163 and no openid.
        assertEquals(Integer.valueOf(40163), again.getErrcode());
        assertNull(again.getOpenid());
    }
}
