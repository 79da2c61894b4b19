/*
 * Receives WeChat SDK callbacks for sign-in and mini-program launches. onCreate and onNewIntent
 * pass the incoming intent to the shared IWXAPI, which dispatches to onReq or onResp. A successful
 * auth response's code goes to the view model to fetch an access token. The view model's result
 * value then decides the next step. 1 opens LoginActivity with the user info, 0 leaves the
 * activity open, and any other value closes it. Mini-program responses, failed sign-ins and other
 * response types close the activity at once.
 */
package com.zs0760.ime.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zs0760.ime.ui.LoginActivity
import app.dialog.Logger
import viewmodel.WxEntryViewModel
import wechat.WeChat

class WXEntryActivity : FragmentActivity(), IWXAPIEventHandler {
    private val viewModel by lazy {
        WxEntryViewModel()
    }
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        api = WeChat.getLazyInstance().api
        // handleIntent reads the SDK payload from the intent and calls back into this activity.
        api.handleIntent(this.intent,this)
        // LiveData keeps its latest value for a new observer, so registering after dispatch still
        // delivers a result set earlier.
        observeResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the view model's work when the activity is destroyed.
        viewModel.cancelScope()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent consistent with the callback now being
        // handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    /**
     * 回调
     *
     * @param resp 回调对象
     */
    override fun onResp(resp: BaseResp) {
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> handleAuthResponse(resp)
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                // The cast matches the response type checked by this branch.
                val launchMiniProResp = resp as WXLaunchMiniProgram.Resp
                val extraData = launchMiniProResp.extMsg
                Logger.logError(
                    "WXEntryActivity",
                    "拉起小程序后，从小程序回调的数据: $extraData"
                )
                finish()
            }

            else -> finish()
        }
    }

    private fun handleAuthResponse(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only a successful SENDAUTH response carries an auth code, and its type was
                // already checked by onResp.
                val authCode = (resp as SendAuth.Resp).code
                viewModel.getWechatAccessToken(authCode)
            }

            else -> finish()
        }
    }

    private fun observeResult() {
        viewModel.result.observe(this) { onResultCode(it) }
    }

    private fun onResultCode(it: Int?) {
        when (it) {
            // 0 leaves the activity open, waiting for a later value.
            0 -> {
            }

            1 -> {
                Logger.logError("WXEntryActivity", "registerObserver startActivity")
                // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task,
                // delivering the extra through onNewIntent instead of creating another instance.
                startActivity(
                    Intent(this, LoginActivity::class.java).putExtra(
                        "wechatAuthResult",
                        viewModel.userInfo
                    ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
            }

            else -> {
                finish()
            }
        }
    }
}
