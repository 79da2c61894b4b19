/*
 * Declares the app server's endpoints as a Retrofit interface, which ApiBase turns into a working
 * service through its type argument. The suspend methods must be called from a coroutine and
 * return the parsed envelope directly. rewriteContent and getAlicomToken instead return a Call
 * that the caller executes or enqueues itself. recordUseLog returns nothing, so its answer is
 * never parsed. saveConversation sends the token in the query string, because its body is
 * multipart parts rather than form fields.
 */
package app.api.service

import com.zs0760.ime.api.model.AiTriggerInfoWrapper
import com.zs0760.ime.api.model.AuthResult
import com.zs0760.ime.api.model.FoldingSignBean
import com.zs0760.ime.api.model.GetAuthTokenResult
import com.zs0760.ime.api.model.IndustryInfo
import com.zs0760.ime.api.model.MomentDisposePerm
import com.zs0760.ime.api.model.MyConversationBean
import com.zs0760.ime.api.model.MyConversationListWrapper
import com.zs0760.ime.api.model.MyOrgInfoWrapper
import com.zs0760.ime.api.model.RewriteResult
import com.zs0760.ime.api.model.SuggestInfo
import com.zs0760.ime.api.model.SuggestRewardInfo
import com.zs0760.ime.api.model.VersionInfoWrapper
import com.zs0760.ime.api.model.WechatOrderModel
import com.zs0760.ime.api.resp.BaseResp
import com.zs0760.ime.api.resp.CommonResp
import com.zs0760.ime.helper.model.CourseContentInfo
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The app's server API, relative to the base URL that ImeService picks. Every call is a
 * form-urlencoded POST (the conversation save is multipart, the course content a GET) and answers
 * the envelope {code, msg, data}: code 0 is success, BaseResp.INVALID_TOKEN_CODE an invalid token,
 * BaseResp.MAX_FEEDBACK_CODE the feedback limit. `token` is the access token ("" when logged out),
 * `org_uuid` the active org ("" when none). The paths and methods are named after what the callers use each
 * call for.
 */
interface ImeApi {

    /** Log off (cancel) the account. */
    @FormUrlEncoded
    @POST("user/logoff")
    suspend fun logoff(@Field("token") token: String): CommonResp

    /** The org's public folding signature. */
    @FormUrlEncoded
    @POST("sign/public")
    suspend fun getPublicSign(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String
    ): BaseResp<FoldingSignBean>

    /** One conversation script. */
    @FormUrlEncoded
    @POST("conversation/detail")
    suspend fun getConversation(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("my_content_id") myContentId: String
    ): BaseResp<MyConversationBean>

    /** A page of the user's conversation scripts; pages count from 1. */
    @FormUrlEncoded
    @POST("conversation/list")
    suspend fun getConversations(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int
    ): BaseResp<MyConversationListWrapper>

    /** The user's orgs, the org config flags and the user data. */
    @FormUrlEncoded
    @POST("org/mine")
    suspend fun getOrgInfo(@Field("token") token: String): BaseResp<MyOrgInfoWrapper>

    /** Records one use of a keyboard feature (the action name). */
    @FormUrlEncoded
    @POST("log/use")
    suspend fun recordUseLog(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("action") action: String,
        @Field("platform") platform: String = PLATFORM
    )

    /** Records an onboarding step (keyboard setup); signed instead of a token. */
    @FormUrlEncoded
    @POST("log/step")
    suspend fun recordActionStep(
        @Field("sign") sign: String,
        @Field("mac") mac: String,
        @Field("code") code: Int
    ): CommonResp

    /** Login: type "phone" with the number-auth SDK's verified token; the rest are optional. */
    @FormUrlEncoded
    @POST("user/login")
    suspend fun authenticate(
        @Field("type") type: String,
        @Field("token") token: String,
        @Field("mac") mac: String,
        @Field("device_info") deviceInfo: String,
        @Field("clipboard") clipboard: String,
        @Field("unionid") unionid: String,
        @Field("openid") openid: String,
        @Field("nickname") nickname: String,
        @Field("headimgurl") headimgurl: String,
        @Field("sex") sex: String
    ): BaseResp<AuthResult>

    /** AI rewrite of a phrase (action "change"). */
    @FormUrlEncoded
    @POST("ai/rewrite")
    fun rewriteContent(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("action") action: String,
        @Field("function_id") functionId: String,
        @Field("id") id: String,
        @Field("my_content_id") myContentId: String,
        @Field("content") content: String
    ): Call<BaseResp<RewriteResult>>

    /** Creates (id null: the field is left out) or updates a personal folding signature. */
    @FormUrlEncoded
    @POST("sign/save")
    suspend fun saveSign(
        @Field("token") token: String,
        @Field("id") id: String?,
        @Field("content") content: String
    ): CommonResp

    /** Install attribution log. */
    @FormUrlEncoded
    @POST("log/install")
    suspend fun recordInstall(
        @Field("openid") openid: String,
        @Field("function") function: String,
        @Field("promotion_appid") promotionAppid: String,
        @Field("clipboard") clipboard: String
    ): CommonResp

    /** Switches the active org. */
    @FormUrlEncoded
    @POST("org/switch")
    suspend fun switchOrg(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String
    ): CommonResp

    /** Sets one status flag of the user. */
    @FormUrlEncoded
    @POST("user/status")
    suspend fun updateStatus(
        @Field("token") token: String,
        @Field("type") type: String,
        @Field("status") status: Int
    ): CommonResp

    /** Chooses a brand at first login (creates the user's org). */
    @FormUrlEncoded
    @POST("org/choose")
    suspend fun chooseOrg(
        @Field("token") token: String,
        @Field("brand_id") brandId: String
    ): CommonResp

    /** Feedback with a contact phone; answers MAX_FEEDBACK_CODE over the daily limit. */
    @FormUrlEncoded
    @POST("feedback/submit")
    suspend fun submitFeedback(
        @Field("token") token: String,
        @Field("content") content: String,
        @Field("tel") tel: String
    ): CommonResp

    /** WeChat Pay order; answers the app-side pay parameters. */
    @FormUrlEncoded
    @POST("pay/wechat/order")
    suspend fun createWechatOrder(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("phone") phone: String,
        @Field("appid") appid: String,
        @Field("gold_id") goldId: String,
        @Field("cloud_station_pre_pay_info") cloudStationPrePayInfo: String,
        @Field("province_id") provinceId: String,
        @Field("city_id") cityId: String,
        @Field("area_id") areaId: String,
        @Field("user_addr") userAddr: String,
        @Field("realname") realname: String,
        @Field("amount") amount: String
    ): BaseResp<WechatOrderModel>

    /** Deletes one conversation script. */
    @FormUrlEncoded
    @POST("conversation/delete")
    suspend fun deleteConversation(
        @Field("token") token: String,
        @Field("org_uuid") orgUuid: String,
        @Field("my_content_id") myContentId: String
    ): CommonResp

    /** Deletes a personal folding signature. */
    @FormUrlEncoded
    @POST("sign/delete")
    suspend fun deleteSign(
        @Field("token") token: String,
        @Field("id") id: Int
    ): CommonResp

    /**
     * Creates (my_content_id "0") or updates a conversation script: the parts org_uuid,
     * my_content_id, change_content, moments_type and file_1..N (an image URL, or an uploaded file).
     */
    @Multipart
    @POST("conversation/save")
    suspend fun saveConversation(
        @Query("token") token: String,
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>
    ): CommonResp

    /** The AI prompt triggers with their version. */
    @FormUrlEncoded
    @POST("ai/triggers")
    suspend fun getAiTriggerInfo(@Field("token") token: String): BaseResp<AiTriggerInfoWrapper>

    /** The number-auth SDK's token (signed, no login yet). */
    @FormUrlEncoded
    @POST("auth/token")
    suspend fun getAuthToken(@Field("sign") sign: String): BaseResp<GetAuthTokenResult>

    /** Same as getAuthToken, for a blocking execute(). */
    @FormUrlEncoded
    @POST("auth/token")
    fun getAlicomToken(@Field("sign") sign: String): Call<BaseResp<GetAuthTokenResult>>

    /** Industries with their brands. */
    @FormUrlEncoded
    @POST("org/industries")
    suspend fun getIndustries(@Field("token") token: String): BaseResp<List<IndustryInfo>>

    /** The newest app version; `version` is the installed version code. */
    @FormUrlEncoded
    @POST("app/version")
    suspend fun checkVersion(
        @Field("token") token: String,
        @Field("version") version: Int
    ): BaseResp<VersionInfoWrapper>

    /** Whether the user may use "prevent folding". */
    @FormUrlEncoded
    @POST("moment/permission")
    suspend fun getMomentPerm(@Field("token") token: String): BaseResp<MomentDisposePerm>

    /** The user's personal folding signature. */
    @FormUrlEncoded
    @POST("sign/personal")
    suspend fun getPersonalSign(@Field("token") token: String): BaseResp<FoldingSignBean>

    /** One personal folding signature. */
    @FormUrlEncoded
    @POST("sign/detail")
    suspend fun getFoldingSignById(
        @Field("token") token: String,
        @Field("id") id: String
    ): BaseResp<FoldingSignBean>

    /** The user's personal folding signatures. */
    @FormUrlEncoded
    @POST("sign/list")
    suspend fun getFoldingSignList(@Field("token") token: String): BaseResp<List<FoldingSignBean>>

    /** Invite link and text. */
    @FormUrlEncoded
    @POST("suggest/info")
    suspend fun getSuggestInfo(@Field("token") token: String): BaseResp<SuggestInfo>

    /** Invite reward message. */
    @FormUrlEncoded
    @POST("suggest/reward")
    suspend fun getSuggestReward(@Field("token") token: String): BaseResp<SuggestRewardInfo>

    /** The HTML course of a keyboard feature (no login needed). */
    @GET("course/content")
    suspend fun getCourseContent(@Query("type") type: String = COURSE_MOMENT): BaseResp<CourseContentInfo>

    /**
     * Compile-time constants used as the default arguments of recordUseLog and getCourseContent,
     * so a Kotlin caller that leaves those parameters out sends exactly these values; Java callers
     * see no defaults and must pass them explicitly.
     */
    companion object {
        /** recordUseLog's platform field. */
        const val PLATFORM = "android"

        /** The course of the moment ("prevent folding") panel. */
        const val COURSE_MOMENT = "moment"
    }
}
