/*
 * Drives a phone-number login through the Alicom fusion authentication SDK and the app's own
 * backend. initSdk builds the SDK business object on a background dispatcher, seeds it with the
 * cached token and registers a callback that passes each SDK verify token to verifyToken. The
 * backend result then goes to handleHalfWayVerify or onLoginResult, which tell the SDK to accept
 * or reject and store the AuthResult on App. startAuthScene opens template 100001 and restyles its
 * number-auth and SMS-code screens; it does nothing until initSdk has finished, and release ends
 * both the SDK object and the coroutines started here.
 */
package app.ime.support

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.alicom.fusion.auth.AlicomFusionAuthCallBack
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack
import com.alicom.fusion.auth.AlicomFusionBusiness
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView
import com.alicom.fusion.auth.token.AlicomFusionAuthToken
import com.alicom.fusion.auth.tools.AppUtils as AuthAppUtils
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView
import com.gyf.immersionbar.ImmersionBar
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.zs0760.ime.App
import com.zs0760.ime.R
import com.zs0760.ime.api.model.AuthResult
import com.zs0760.ime.helper.model.InstallParam
import app.api.ImeService
import app.broadcast.AuthRefreshReceiver
import app.api.authenticateWithDefaults
import app.dialog.AppUtils
import app.dialog.DisplayUtils
import app.dialog.Logger
import app.dialog.WebPageOpener
import app.json.JsonParser
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlicomFusionHelper : CoroutineScope {

    companion object {
        private const val TAG = "AlicomFusionHelper"
    }

    /**
     * Owns the lifetime of every coroutine launched here; once release cancels it, later launch
     * calls start nothing.
     */
    private val scope = MainScope()
    private val apiService = ImeService()
    /**
     * Null until the background part of initSdk completes; every use is a safe call, so
     * startAuthScene, destroyBusiness or release called earlier do nothing to the SDK.
     */
    private var business: AlicomFusionBusiness? = null
    /**
     * Counts backend rejections on the verify-code node and is shared by handleHalfWayVerify and
     * onLoginResult; it is volatile because it is written both inside the Default-dispatcher block
     * of initSdk and from callbacks.
     */
    @Volatile
    private var verifyFailCount = 0

    /**
     * Lets success callbacks reach the main looper whatever thread the SDK reports on.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val onVerifyTokenSuccess: () -> Unit
    private val onLoginSuccess: () -> Unit
    /**
     * Read anew on each verifyToken call; only its clipboard field is used, and a null result
     * sends an empty clipboard.
     */
    private val onInstallParam: () -> InstallParam?

    constructor(
        onVerifyTokenSuccess: () -> Unit,
        onLoginSuccess: () -> Unit,
        onInstallParam: () -> InstallParam?
    ) {
        this.onVerifyTokenSuccess = onVerifyTokenSuccess
        this.onLoginSuccess = onLoginSuccess
        this.onInstallParam = onInstallParam
    }

    /**
     * Delegating to scope makes every launch in this class start on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun initSdk() {
        Logger.logError(TAG, "initAlicomFusionSdk start ---------- ")
        // The SDK setup runs on Dispatchers.Default while the outer coroutine stays tied to scope,
        // so release can still cancel it.
        launch {
            withContext(Dispatchers.Default) {
                AlicomFusionBusiness.useSDKSupplyUMSDK(true, "ymeng")
                val fusionBusiness = AlicomFusionBusiness()

                // A fresh init starts with no counted failures.
                verifyFailCount = 0
                // Seeds the SDK with the cached token, which may be null or empty.
                // fetchAuthToken later refreshes both the cache and the SDK token.
                val alicomToken = App.getInstance().alicomToken
                Logger.logError(TAG, "alicom token is ${if (alicomToken.isNullOrEmpty()) "empty" else "present"}")
                val authToken = AlicomFusionAuthToken()
                authToken.setAuthToken(alicomToken)
                fusionBusiness.initWithToken(App.getInstance(), "YOUR_ALICOM_SCHEME_CODE", authToken)

                fusionBusiness.setAlicomFusionAuthCallBack(object : AlicomFusionAuthCallBack {

                    override fun onAuthEvent(alicomFusionEvent: AlicomFusionEvent) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onAuthEvent errorCode ${alicomFusionEvent.errorCode}"
                        )
                    }

                    override fun onTemplateFinish(alicomFusionEvent: AlicomFusionEvent) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onTemplateFinish  ${alicomFusionEvent.errorCode}  ${alicomFusionEvent.errorMsg}"
                        )
                        // When the template ends, the failure count is reset and the scene for
                        // template 100001 is stopped explicitly.
                        verifyFailCount = 0
                        fusionBusiness.stopSceneWithTemplateId("100001")
                    }

                    override fun onGetPhoneNumberForVerification(
                        s: String,
                        alicomFusionEvent: AlicomFusionEvent
                    ): String {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onGetPhoneNumberForVerification"
                        )
                        // Gives the SDK the phone number of the stored login, or an empty string
                        // when there is no AuthResult, user or number.
                        val phoneNumber = App.getInstance().authResult?.user?.phone_number
                        return phoneNumber ?: ""
                    }

                    override fun onHalfWayVerifySuccess(
                        nodeName: String,
                        maskToken: String,
                        alicomFusionEvent: AlicomFusionEvent,
                        halfWayVerifyResult: HalfWayVerifyResult
                    ) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onHalfWayVerifySuccess nodeName is ${nodeName}"
                        )
                        // The mask token is checked by the backend first; only that result
                        // decides, in handleHalfWayVerify, whether this halfway step passes.
                        verifyToken(maskToken) { result ->
                            handleHalfWayVerify(result, halfWayVerifyResult, nodeName)
                        }
                    }

                    override fun onSDKTokenAuthFailure(
                        token: AlicomFusionAuthToken,
                        alicomFusionEvent: AlicomFusionEvent
                    ) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onSDKTokenAuthFailure ${alicomFusionEvent.errorCode}  ${alicomFusionEvent.errorMsg}"
                        )
                    }

                    override fun onSDKTokenAuthSuccess() {
                        Log.d(TAG, "AlicomFusionAuthCallBack---onSDKTokenAuthSuccess")
                        // Posting moves onVerifyTokenSuccess onto the main thread regardless of
                        // the thread the SDK calls back on.
                        mainHandler.post {
                            onVerifyTokenSuccess()
                        }
                    }

                    override fun onSDKTokenUpdate(): AlicomFusionAuthToken {
                        Log.d(TAG, "AlicomFusionAuthCallBack---onSDKTokenUpdate")
                        // The backend token request runs synchronously on the SDK's callback
                        // thread, and whatever fetchAuthToken built is returned, even a token that
                        // was never set.
                        return fetchAuthToken()
                    }

                    override fun onVerifyFailed(
                        alicomFusionEvent: AlicomFusionEvent,
                        s: String
                    ) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onVerifyFailed ${alicomFusionEvent.errorCode}   ${alicomFusionEvent.errorMsg}"
                        )
                        // An SDK-side verification failure ends the step as failed without
                        // consulting the backend or the failure counter.
                        fusionBusiness.continueSceneWithTemplateId("100001", false)
                    }

                    override fun onVerifyInterrupt(alicomFusionEvent: AlicomFusionEvent) {
                        Log.d(TAG, "AlicomFusionAuthCallBack---onVerifyInterrupt${alicomFusionEvent}")
                    }

                    override fun onVerifySuccess(
                        token: String,
                        nodeName: String,
                        alicomFusionEvent: AlicomFusionEvent
                    ) {
                        Log.d(
                            TAG,
                            "AlicomFusionAuthCallBack---onVerifySuccess nodeName is ${nodeName}"
                        )
                        // Final success of a node is confirmed by the backend before onLoginResult
                        // lets the scene continue.
                        verifyToken(token) { result ->
                            onLoginResult(result, nodeName)
                        }
                    }
                })

                // Assigned only after the callback is registered, so other methods never see a
                // business object without its callback.
                business = fusionBusiness
            }
        }
    }

    /**
     * Decides the halfway step from the backend result, which arrives on the main thread. A user
     * in the result passes the step and replaces App's authResult. On the verify-code node up to
     * three rejections are only counted, with no verifyResult call, leaving the step open for
     * another code: failures one to three move the count 0, 1, 2, 3, and the fourth finds 3, not
     * below 3, so it reports false and resets to 0. Any other node fails at once.
     */
    private fun handleHalfWayVerify(
        result: AuthResult?,
        halfWayVerifyResult: HalfWayVerifyResult,
        nodeName: String
    ) {
        when {
            result?.user != null -> {
                halfWayVerifyResult.verifyResult(true)
                App.getInstance().authResult = result
            }

            nodeName == "AlicomFusionNodeNameVerifyCodeAuth" && verifyFailCount < 3 -> {
                verifyFailCount++
            }

            else -> {
                halfWayVerifyResult.verifyResult(false)
                verifyFailCount = 0
            }
        }
    }

    /**
     * Same three-way decision as handleHalfWayVerify, but for a finished node. Success continues
     * template 100001 with true, stores the result and queues onLoginSuccess on the main looper
     * behind the current task. A rejected verify-code attempt is counted up to three times with
     * nothing sent to the SDK, and anything else resets the count and continues with false. The
     * counter is shared with the halfway path, so rejections there count here too.
     */
    private fun onLoginResult(
        result: AuthResult?,
        nodeName: String
    ) {
        when {
            result?.user != null -> {
                business?.continueSceneWithTemplateId("100001", true)
                App.getInstance().authResult = result
                mainHandler.post { onLoginSuccess() }
            }

            nodeName == "AlicomFusionNodeNameVerifyCodeAuth" && verifyFailCount < 3 -> {
                verifyFailCount++
            }

            else -> {
                verifyFailCount = 0
                business?.continueSceneWithTemplateId("100001", false)
            }
        }
    }

    /**
     * Builds the token handed back to the SDK from the backend's getAlicomToken reply. Only code 0
     * sets a value; a null body, any other code or a thrown exception return an
     * AlicomFusionAuthToken on which setAuthToken was never called.
     */
    private fun fetchAuthToken(): AlicomFusionAuthToken {
        val authToken = AlicomFusionAuthToken()
        try {
            val response = apiService.getAlicomToken().body()
            if (response != null) {
                if (response.code == 0) {
                    // The cached token is overwritten only by a non-empty value, so a blank
                    // reply keeps the previous one for the next initSdk.
                    response.data?.model?.takeIf { it.isNotEmpty() }?.let { token ->
                        App.getInstance().alicomToken = token
                    }
                    // Unlike the cache, the SDK token is set even when the model is missing or
                    // blank, becoming an empty string.
                    authToken.setAuthToken(response.data?.model ?: "")
                }
            }
        } catch (e: Exception) {
            // Failures are only printed, so the SDK callback always gets a token object back
            // rather than an exception.
            e.printStackTrace()
        }
        return authToken
    }

    /**
     * Destroys the SDK object but leaves scope running and business still pointing at it; release
     * also cancels the coroutines.
     */
    fun destroyBusiness() {
        business?.destory()
    }

    /**
     * Opens template 100001 on the given context and customises each screen when the SDK asks for
     * it. The send-SMS hook is left empty, so that screen keeps the SDK's own layout.
     */
    fun startAuthScene(context: Context) {
        business?.startSceneWithTemplateId(context, "100001", object : AlicomFusionAuthUICallBack {
            override fun onPhoneNumberVerifyUICustomView(
                sceneId: String?,
                templateId: String?,
                model: FusionNumberAuthModel?
            ) {
                // Navigation text, back icon, hidden switch-account button and the two agreement
                // links are applied only when the model carries a builder.
                if (model != null) {
                    val builder = model.builder
                    builder?.let {
                        builder.setNavHidden(false)
                        builder.setNavText(context.getString(R.string.str_one_key_login))
                        builder.setNavReturnHidden(false)
                        builder.setNavReturnImgDrawable(AppCompatResources.getDrawable(context, R.mipmap.icon_title_left))
                        builder.setSwitchAccHidden(true)
                        builder.setAppPrivacyOne(
                            "隐私协议",
                            ImeService.webUrl("https://portal.example/app_download/index")
                        )
                        builder.setAppPrivacyTwo(
                            "服务协议",
                            ImeService.webUrl("https://portal.example/app_download/indexServiceTips")
                        )
                    }
                }
                model?.removeAuthRegisterViewConfig()
                model?.addAuthRegistViewConfig(
                    "number_logo",
                    AuthRegisterViewConfig.Builder()
                        .setView(createCountryCodeView(context))
                        .setRootViewId(2).build()
                )
            }

            override fun onSMSCodeVerifyUICustomView(
                sceneId: String?,
                templateId: String?,
                isAuth: Boolean,
                verifyCodeView: AlicomFusionVerifyCodeView?
            ) {
                // The verify-code screen is restyled in place; a null view is ignored there.
                configureVerifyCodeView(verifyCodeView)
            }

            override fun onSMSSendVerifyUICustomView(
                sceneId: String?,
                templateId: String?,
                upSmsView: AlicomFusionUpSMSView?,
                sendUpSmsDestPhone: String?,
                upSmsApplyId: String?
            ) {
            }
        })
    }

    /**
     * Builds the fixed +86 prefix view. Its left margin is a fifth of the screen width, truncated
     * by toInt, so a 1080 px wide screen gives 216 px.
     */
    private fun createCountryCodeView(context: Context): View {
        val country = TextView(context)
        country.text = "+86 "
        country.setTextColor(Color.BLACK)
        country.textSize = AuthAppUtils.a(context, 10f)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins((DisplayUtils.instance.getScreenWidth(context) * 0.2).toInt(), 0, 0, 0)
        country.layoutParams = params
        return country
    }

    /**
     * Restyles the SDK's verify-code input screen. It returns without changes when the view or its
     * input view is null, and themes the status bar only when the root's context is an Activity.
     * Each layoutParams cast assumes the parent is a RelativeLayout; any other type throws
     * ClassCastException. Changed params are assigned back to their views so the new size and
     * rules take effect.
     */
    private fun configureVerifyCodeView(verifyCodeView: AlicomFusionVerifyCodeView?) {
        if (verifyCodeView == null) return

        val rootContext = verifyCodeView.rootRl?.context
        if (rootContext is Activity) {
            ImmersionBar.with(rootContext)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init()
        }

        val inputView = verifyCodeView.inputView ?: return
        val inputRl = inputView.inputNumberContentRL
        val inputLayoutParams =
            inputRl.layoutParams as RelativeLayout.LayoutParams
        // Fixes the input row at 42 dp, converted to pixels for that view's context.
        inputLayoutParams.height =
            DisplayUtils.instance.dpToPx(inputView.inputNumberContentRL.context, 42f)
        inputRl.layoutParams = inputLayoutParams

        val paddingStart = DisplayUtils.instance.dpToPx(inputView.inputNumberContentRL.context, 16f)
        val paddingEnd = DisplayUtils.instance.dpToPx(inputView.inputNumberContentRL.context, 24f)
        inputView.inputNumberContentRL.setPadding(
            paddingStart,
            inputView.inputNumberContentRL.paddingTop,
            paddingEnd,
            inputView.inputNumberContentRL.paddingBottom
        )

        inputView.inputNumberET.setBackgroundResource(R.drawable.bg_input_area)
        val etPadding = DisplayUtils.instance.dpToPx(inputView.inputNumberET.context, 6f)
        inputView.inputNumberET.setPadding(
            etPadding,
            inputView.inputNumberET.paddingTop,
            etPadding,
            inputView.inputNumberET.paddingBottom
        )

        val privacyTV = inputView.privacyTV
        // The plain privacy text is replaced by the sentence from buildPrivacyText, which carries
        // two link spans.
        privacyTV.text = buildPrivacyText(inputView.privacyTV.context)
        val privacyParams =
            privacyTV.layoutParams as RelativeLayout.LayoutParams
        privacyParams.addRule(RelativeLayout.CENTER_VERTICAL)
        privacyTV.layoutParams = privacyParams

        val privacyView = inputView.agreePrivacy
        val privacyViewLayoutParams =
            privacyView.layoutParams as RelativeLayout.LayoutParams
        privacyViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        privacyView.layoutParams = privacyViewLayoutParams

        inputView.inputNumberRequestCodeTV.setBackgroundResource(R.drawable.shape_login_btn)

        val privacyRL = inputView.privacyRL
        val privacyRLLayoutParams =
            privacyRL.layoutParams as RelativeLayout.LayoutParams
        // Removing ALIGN_PARENT_BOTTOM first keeps it from competing with the new BELOW rule, so
        // the privacy row sits 18 dp under the request-code button instead of at the bottom.
        privacyRLLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        privacyRLLayoutParams.addRule(
            RelativeLayout.BELOW,
            inputView.inputNumberRequestCodeTV.id
        )
        val topMargin = DisplayUtils.instance.dpToPx(inputView.privacyRL.context, 18f)
        privacyRLLayoutParams.setMargins(
            privacyRLLayoutParams.leftMargin,
            topMargin,
            privacyRLLayoutParams.rightMargin,
            privacyRLLayoutParams.bottomMargin
        )
        privacyRL.layoutParams = privacyRLLayoutParams

        // Tapping the privacy text toggles the agree checkbox, so the sentence acts as the
        // checkbox's label.
        inputView.privacyTV.setOnClickListener {
            inputView.agreePrivacy.isChecked = !inputView.agreePrivacy.isChecked
        }
    }

    /**
     * Concatenates the str_i_agree string, a privacy link, a joining character and a service link,
     * each span covering its whole phrase. The click handlers cast context to Activity, so it must
     * be one by the time a link is tapped. Returning a SpannedString gives an immutable copy of
     * the builder.
     */
    private fun buildPrivacyText(context: Context): SpannedString {
        val builder = SpannableStringBuilder()
        builder.append(context.getString(R.string.str_i_agree))
        val privacyProtocol = SpannableString("隐私协议")
        privacyProtocol.setSpan(LinkClickSpan(context) {
            WebPageOpener.openWebPage(
                context as Activity,
                ImeService.webUrl("https://portal.example/app_download/index")
            )
        }, 0, privacyProtocol.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val serviceProtocol = SpannableString("服务协议")
        serviceProtocol.setSpan(LinkClickSpan(context) {
            WebPageOpener.openWebPage(
                context as Activity,
                ImeService.webUrl("https://portal.example/app_download/indexServiceTips")
            )
        }, 0, serviceProtocol.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(privacyProtocol)
        builder.append("及")
        builder.append(serviceProtocol)
        return SpannedString(builder)
    }

    /**
     * Exchanges an SDK token for the app's AuthResult on the backend inside scope, so verifyBlock
     * runs on the main thread. verifyBlock gets null when the reply code is not 0 or anything
     * throws, and otherwise gets response.data, which may itself be null or lack a user.
     */
    fun verifyToken(token: String, verifyBlock: (result: AuthResult?) -> Unit) {
        launch {
            try {
                val installParam = onInstallParam()
                var mac = AppUtils.getMacAddress(App.getInstance())
                // An empty MAC is replaced by a fixed marker so the request always carries a
                // value.
                if (mac.isEmpty()) {
                    mac = "ICANOTGETMAC"
                }
                Logger.logError(
                    TAG,
                    "verifyToken start , mac is ${mac}"
                )
                val response = apiService.authenticateWithDefaults(
                    type = "phone",
                    token = token,
                    mac = mac,
                    deviceInfo = AppUtils.getDeviceInfo(),
                    clipboard = installParam?.clipboard ?: ""
                )
                if (response.code != 0) {
                    return@launch verifyBlock(null)
                }
                val result = response.data
                Logger.logError(
                    TAG,
                    "verifyToken result ---------------- result is ${JsonParser.toJson(response)}"
                )
                // The new login is handed on to App through the auth-refresh broadcast as well.
                if (result?.user != null) AuthRefreshReceiver.Companion.sendAuthResult(App.getInstance(), result)
                verifyBlock(result)
            } catch (e: Exception) {
                // Any failure, including network errors, reaches the caller as a null result.
                e.printStackTrace()
                verifyBlock(null)
            }
        }
    }

    /**
     * Final teardown: destroys the SDK object and cancels scope, which stops pending verifyToken
     * work; any launch after this starts nothing, so the helper cannot be reused.
     */
    fun release() {
        business?.destory()
        cancel()
    }
}
