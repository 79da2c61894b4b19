/*
 * Wraps the Retrofit interface ImeApi as the app's client for its own server. Each method reads
 * the current access token, and for org-scoped calls the active organisation uuid, from the App
 * singleton at call time, then forwards to the matching ImeApi call. Most methods are
 * suspend-style and return what the service returns: either the result or the coroutine suspension
 * marker. A missing token or org uuid is sent as an empty string rather than failing. A few calls
 * carry a RequestSigner signature instead of a token, one runs synchronously and one takes a
 * Retrofit callback.
 */
package app.api;

import com.zs0760.ime.App;
import com.zs0760.ime.api.model.AiTriggerInfoWrapper;
import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.api.model.FoldingSignBean;
import com.zs0760.ime.api.model.GetAuthTokenResult;
import com.zs0760.ime.api.model.Img;
import com.zs0760.ime.api.model.IndustryInfo;
import com.zs0760.ime.api.model.MomentDisposePerm;
import com.zs0760.ime.api.model.MyConversationBean;
import com.zs0760.ime.api.model.MyConversationListWrapper;
import com.zs0760.ime.api.model.MyOrgInfoWrapper;
import com.zs0760.ime.api.model.PayParam;
import com.zs0760.ime.api.model.RewriteResult;
import com.zs0760.ime.api.model.SuggestInfo;
import com.zs0760.ime.api.model.SuggestRewardInfo;
import com.zs0760.ime.api.model.UserInfo;
import com.zs0760.ime.api.model.VersionInfoWrapper;
import com.zs0760.ime.api.model.WechatOrderModel;
import com.zs0760.ime.api.resp.BaseResp;
import com.zs0760.ime.api.resp.CommonResp;
import com.zs0760.ime.helper.model.CourseContentInfo;

import app.api.service.ImeApi;
import app.dialog.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * The base URL goes to ApiBase, whose getService() supplies the ImeApi proxy that every method
 * here calls.
 */
public final class ImeService extends ApiBase<ImeApi> {
    public static final Companion Companion = new Companion(null);

    /**
     * Passes mask 1 so the synthetic constructor below ignores the null and takes the base URL
     * from the ime.server.url system property, or the built-in address when that is unset.
     */
    public ImeService() {
        this(null, 1, null);
    }

    public ImeService(String baseUrl) {
        super(baseUrl);
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
    }

    /**
     * Read fresh on every call, so the next request sees a login or logout. A missing token
     * becomes "" and the request still goes out; only recordUseLog checks for it.
     */
    private final String getToken() {
        String accessToken = App.Companion.getInstance().getAccessToken();
        return accessToken == null ? "" : accessToken;
    }

    /**
     * Walks auth result, then user, then active org uuid. A null at any step yields "", so
     * org-scoped requests go out with an empty org instead of failing.
     */
    private final String getActiveOrgUuid() {
        AuthResult authResult = App.Companion.getInstance().getAuthResult();
        if (authResult != null) {
            UserInfo user = authResult.getUser();
            if (user != null) {
                String activeOrgUuid = user.getActiveOrgUuid();
                if (activeOrgUuid != null) {
                    return activeOrgUuid;
                }
            }
        }
        return "";
    }

    public final Object logoff(Continuation<? super CommonResp> continuation) {

        String token = getToken();
        return getService().logoff(token, continuation);
    }

    public final Object getPublicSign(Continuation<? super BaseResp<FoldingSignBean>> continuation) {

        String token = getToken();
        // Both values are sampled before the call, so a request still pending after an org switch
        // carries the old uuid.
        String activeOrgUuid = getActiveOrgUuid();
        return getService().getPublicSign(token, activeOrgUuid, continuation);
    }

    public final Object getConversation(String myContentId, Continuation<? super BaseResp<MyConversationBean>> continuation) {

        String token = getToken();
        String activeOrgUuid = getActiveOrgUuid();
        return getService().getConversation(token, activeOrgUuid, myContentId, continuation);
    }

    /**
     * page and pageSize are passed unchanged; no range is checked here.
     */
    public final Object getConversations(int page, int pageSize, Continuation<? super BaseResp<MyConversationListWrapper>> continuation) {

        String token = getToken();
        String activeOrgUuid = getActiveOrgUuid();
        return getService().getConversations(token, activeOrgUuid, page, pageSize, continuation);
    }

    public final Object getOrgInfo(Continuation<? super BaseResp<MyOrgInfoWrapper>> continuation) {

        String token = getToken();
        return getService().getOrgInfo(token, continuation);
    }

    /**
     * When not logged in, this completes with Unit and sends nothing.
     */
    public final Object recordUseLog(String action, Continuation<? super Unit> continuation) {
        if (getToken().length() == 0) {
            return Unit.INSTANCE;
        }

        String token = getToken();
        String activeOrgUuid = getActiveOrgUuid();
        // The fourth argument is ImeApi's own default (Java can't leave it out).
        Object recordUseLog$default = getService().recordUseLog(token, activeOrgUuid, action, ImeApi.PLATFORM, continuation);
        // If the service suspended, its marker is handed back so the caller suspends too.
        // Otherwise the service's result is dropped and Unit returned, so callers never see the
        // server's reply.
        return recordUseLog$default == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? recordUseLog$default : Unit.INSTANCE;
    }

    /**
     * Sends no access token, only the RequestSigner signature; a hashing failure surfaces as
     * NoSuchAlgorithmException.
     */
    public final Object recordActionStep(String mac, int code, Continuation<? super CommonResp> continuation) throws NoSuchAlgorithmException {
        ImeApi api = getService();
        String recordUseLogSign = RequestSigner.INSTANCE.recordUseLogSign();
        return api.recordActionStep(recordUseLogSign, mac, code, continuation);
    }

    /**
     * Pure pass-through with no token or org uuid added. All ten arguments are strings, so their
     * order must match ImeApi.authenticate exactly.
     */
    public final Object authenticate(String type, String token, String mac, String deviceInfo, String clipboard, String unionid, String openid, String nickname, String headimgurl, String sex, Continuation<? super BaseResp<AuthResult>> continuation) {

        return getService().authenticate(type, token, mac, deviceInfo, clipboard, unionid, openid, nickname, headimgurl, sex, continuation);
    }

    /** A web page's address: on the server that the setting ime.server.url names when it is set, else as the code gives it. */
    public static String webUrl(String url) {
        String server = System.getProperty("ime.server.url");
        return server == null ? url : url.replaceFirst("^https?://[^/]+/", server);
    }

    /**
     * Synthetic default-argument constructor: bit 1 of the mask means no base URL was given, so
     * str is ignored.
     */
    public ImeService(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? System.getProperty("ime.server.url", "https://service.example/") : str);
    }

    /**
     * Queues the request and returns at once; the reply reaches callback later. All six arguments
     * are checked for null before anything is sent.
     */
    public final void rewriteContent(String action, String functionId, String id, String myContentId, String content, Callback<BaseResp<RewriteResult>> callback) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(functionId, "functionId");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(myContentId, "myContentId");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Token and org uuid are read when the call is queued, not when it runs.
        getService().rewriteContent(getToken(), getActiveOrgUuid(), action, functionId, id, myContentId, content).enqueue(callback);
    }

    public final Object saveSign(String id, String content, Continuation<? super CommonResp> continuation) {

        return getService().saveSign(getToken(), id, content, continuation);
    }

    /**
     * Sends no access token or org uuid.
     */
    public final Object recordInstall(String openid, String function, String promotionAppid, String clipboard, Continuation<? super CommonResp> continuation) {
        return getService().recordInstall(openid, function, promotionAppid, clipboard, continuation);
    }

    public final Object switchOrg(String orgUuid, Continuation<? super CommonResp> continuation) {

        return getService().switchOrg(getToken(), orgUuid, continuation);
    }

    public final Object updateStatus(String type, int status, Continuation<? super CommonResp> continuation) {

        return getService().updateStatus(getToken(), type, status, continuation);
    }

    public final Object chooseOrg(String brandId, Continuation<? super CommonResp> continuation) {

        return getService().chooseOrg(getToken(), brandId, continuation);
    }

    public final Object submitFeedback(String content, String tel, Continuation<? super CommonResp> continuation) {

        return getService().submitFeedback(getToken(), content, tel, continuation);
    }

    /**
     * A null PayParam field is sent as "", so the service receives all eight strings. payParam
     * itself is dereferenced and must not be null.
     */
    public final Object createWechatOrder(String str, String str2, PayParam payParam, Continuation<? super BaseResp<WechatOrderModel>> continuation) {
        ImeApi api = getService();
        String token = getToken();
        String activeOrgUuid = getActiveOrgUuid();
        String gold_id = payParam.getGold_id();
        if (gold_id == null) {
            gold_id = "";
        }
        String str3 = gold_id;
        String cloud_station_pre_pay_info = payParam.getCloud_station_pre_pay_info();
        if (cloud_station_pre_pay_info == null) {
            cloud_station_pre_pay_info = "";
        }
        String str4 = cloud_station_pre_pay_info;
        String province_id = payParam.getProvince_id();
        if (province_id == null) {
            province_id = "";
        }
        String str5 = province_id;
        String city_id = payParam.getCity_id();
        if (city_id == null) {
            city_id = "";
        }
        String str6 = city_id;
        String area_id = payParam.getArea_id();
        if (area_id == null) {
            area_id = "";
        }
        String str7 = area_id;
        String user_addr = payParam.getUser_addr();
        if (user_addr == null) {
            user_addr = "";
        }
        String str8 = user_addr;
        String realname = payParam.getRealname();
        if (realname == null) {
            realname = "";
        }
        String str9 = realname;
        String amount = payParam.getAmount();
        if (amount == null) {
            amount = "";
        }
        // str and str2 follow token and org uuid; the PayParam fields then go in the order gold
        // id, pre-pay info, province, city, area, address, real name, amount.
        return api.createWechatOrder(token, activeOrgUuid, str, str2, str3, str4, str5, str6, str7, str8, str9, amount, continuation);
    }

    public final Object deleteConversation(String myContentId, Continuation<? super CommonResp> continuation) {

        return getService().deleteConversation(getToken(), getActiveOrgUuid(), myContentId, continuation);
    }

    public final Object deleteSign(int id, Continuation<? super CommonResp> continuation) {
        return getService().deleteSign(getToken(), id, continuation);
    }

    /**
     * A LinkedHashMap keeps insertion order, so the four text parts come first, then one part per
     * usable image.
     */
    public final Object saveConversation(String myContentId, String changeContent, int momentsType, List<Img> list, Continuation<? super CommonResp> continuation) {

        MediaType parse = MediaType.parse("multipart/form-data");
        Map<String, RequestBody> hashMap = new LinkedHashMap<>();
        // Image counter. It advances only when a part is added, so skipped images leave no gaps in
        // the numbering.
        int i2 = 1;
        RequestBody create = RequestBody.create(getActiveOrgUuid(), parse);
        hashMap.put("org_uuid", create);
        RequestBody create2 = RequestBody.create(myContentId, parse);
        hashMap.put("my_content_id", create2);
        RequestBody create3 = RequestBody.create(changeContent, parse);
        hashMap.put("change_content", create3);
        RequestBody create4 = RequestBody.create(String.valueOf(momentsType), parse);
        hashMap.put("moments_type", create4);

        // Remote images are sent by path, local ones are uploaded as files; images with neither are skipped.
        for (Img img : list) {
            if (img.getImg_path().length() == 0 && img.getImg_local_path().length() == 0) {
                continue;
            }
            // A non-empty img_path wins even when a local path is also set. For the list [remote,
            // empty, local], the keys are file_1 (path text) and file_2 (the file).
            if (img.getImg_path().length() > 0) {
                hashMap.put("file_" + i2, RequestBody.create(img.getImg_path(), parse));
            } else {
                File file = new File(img.getImg_local_path());
                // The key carries a quoted filename after the name, so a header built as
                // name="<key>" reads name="file_2";filename="pic.jpg" for /x/pic.jpg. The file is
                // read when the body is written, not here.
                hashMap.put("file_" + i2 + "\";filename=\"" + file.getName(), RequestBody.create(file, parse));
            }
            i2++;
        }
        // The token is sent on its own; the org uuid travels inside the map.
        return getService().saveConversation(getToken(), hashMap, continuation);
    }

    public final Object getAiTriggerInfo(Continuation<? super BaseResp<AiTriggerInfoWrapper>> continuation) {

        return getService().getAiTriggerInfo(getToken(), continuation);
    }

    /**
     * Sends only the inputSign signature, no access token.
     */
    public final Object getAuthToken(Continuation<? super BaseResp<GetAuthTokenResult>> continuation) throws NoSuchAlgorithmException {
        ImeApi api = getService();
        String inputSign = RequestSigner.INSTANCE.inputSign();
        return api.getAuthToken(inputSign, continuation);
    }

    /**
     * execute() blocks the calling thread until the reply arrives and throws IOException on
     * network failure. A non-2xx reply still returns a Response, so callers must check it.
     */
    public final Response<BaseResp<GetAuthTokenResult>> getAlicomToken() throws IOException, NoSuchAlgorithmException {
        ImeApi api = getService();
        String inputSign = RequestSigner.INSTANCE.inputSign();
        Response<BaseResp<GetAuthTokenResult>> execute = api.getAlicomToken(inputSign).execute();
        Intrinsics.checkNotNullExpressionValue(execute, "service.getAlicomTokenSy…Urls.getSign()).execute()");
        return execute;
    }

    public final Object getIndustries(Continuation<? super BaseResp<List<IndustryInfo>>> continuation) {

        return getService().getIndustries(getToken(), continuation);
    }

    public final Object checkVersion(Continuation<? super BaseResp<VersionInfoWrapper>> continuation) {
        // Sends the installed version code, obtained through AppUtils from the App instance.
        return getService().checkVersion(getToken(), AppUtils.INSTANCE.getVersionCode(App.Companion.getInstance()), continuation);
    }

    public final Object getMomentPerm(Continuation<? super BaseResp<MomentDisposePerm>> continuation) {

        return getService().getMomentPerm(getToken(), continuation);
    }

    public final Object getPersonalSign(Continuation<? super BaseResp<FoldingSignBean>> continuation) {

        return getService().getPersonalSign(getToken(), continuation);
    }

    public final Object getFoldingSignById(String id, Continuation<? super BaseResp<FoldingSignBean>> continuation) {
        return getService().getFoldingSignById(getToken(), id, continuation);
    }

    public final Object getFoldingSignList(Continuation<? super BaseResp<List<FoldingSignBean>>> continuation) {

        return getService().getFoldingSignList(getToken(), continuation);
    }

    public final Object getSuggestInfo(Continuation<? super BaseResp<SuggestInfo>> continuation) {

        return getService().getSuggestInfo(getToken(), continuation);
    }

    public final Object getSuggestReward(Continuation<? super BaseResp<SuggestRewardInfo>> continuation) {

        return getService().getSuggestReward(getToken(), continuation);
    }

    /**
     * Default-argument bridge. Mask bits 32, 64, 128, 256 and 512 stand for unionid, openid,
     * nickname, headimgurl and sex, each replaced by "". Mask 96 (32+64) blanks unionid and openid
     * and keeps the rest.
     */
    public static Object authenticate$default(ImeService imeService, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, Continuation continuation, int i, Object obj) {
        return imeService.authenticate(str, str2, str3, str4, str5, (i & 32) != 0 ? "" : str6, (i & 64) != 0 ? "" : str7, (i & 128) != 0 ? "" : str8, (i & 256) != 0 ? "" : str9, (i & 512) != 0 ? "" : str10, continuation);
    }

    /**
     * Needs no token or org uuid.
     */
    public final Object getCourseContent(Continuation<? super BaseResp<CourseContentInfo>> continuation) {
        // The first argument is ImeApi's own default (Java can't leave it out).
        return getService().getCourseContent(ImeApi.COURSE_MOMENT, continuation);
    }

    /**
     * Default-argument bridge: bit 4 marks momentsType as omitted, so it becomes 1 and
     * moments_type is sent as "1".
     */
    public static Object saveConversation$default(ImeService imeService, String str, String str2, int i, List<Img> list, Continuation continuation, int i2, Object obj) {
        return imeService.saveConversation(str, str2, (i2 & 4) != 0 ? 1 : i, list, continuation);
    }

    /**
     * Has no members; it only gives the class a Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
