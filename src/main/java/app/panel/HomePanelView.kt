/*
 * Hosts a web page inside a panel that is visible only when the app has a logged-in user, and
 * turns messages from page scripts into native commands. Login state is checked during
 * construction. It is checked again through a LoginLogoutReceiver that is registered while the
 * view is attached and calls checkLogin on login and onLogout on logout. Page messages arrive
 * through handleMessage and are posted to the view's thread. There they are parsed as JSON and
 * sent to a command picked by its numeric type. The page can also consume clipboard text and fetch
 * the current auth info.
 */
package app.panel

import app.api.ImeService
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.api.RequestSigner
import app.broadcast.LoginLogoutReceiver
import app.dialog.Logger
import app.handler.AccountNavigator
import app.handler.ClipboardWatcher
import app.handler.CommandFactory
import app.handler.InputView
import app.handler.PanelBindable
import app.ui.binding.HomePanelBinding
import app.web.WebBridgeListener
import com.zs0760.ime.App
import com.zs0760.ime.IMEService
import com.zs0760.ime.api.model.JsAuthInfo
import org.json.JSONObject

class HomePanelView @JvmOverloads constructor(
    context: Context,
    private val service: IMEService? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    WebBridgeListener, InputView, PanelView {


    private val binding: HomePanelBinding
    private val loginWatcher: LoginLogoutReceiver

    private fun setupListeners() {
        binding.imgBack.setOnClickListener {
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }
        binding.tvBack.setOnClickListener {
            binding.imgBack.performClick()
        }
        // 设置 WebView 以支持 Web 调用的相关内容，比如 剪切板拿取值 之类的
        binding.webViewContainer.setBridgeListener(this)
        binding.webViewContainer.setOnCloseListener {
            binding.imgBack.performClick()
        }
        checkLogin()
    }

    /**
     * With no user, only the login click target is wired and the web container is hidden.
     * Otherwise the container is shown and loads the invite page, with a timestamp appended by
     * RequestSigner.
     */
    private fun checkLogin() {
        // 检查 APP 是否有登录状态
        if (App.getInstance().authResult?.user == null) {
            // 未登录，点击登录提示跳转登录页面

            binding.tvLogin.setOnClickListener {
                AccountNavigator.openLogin(context)
            }
            binding.webViewContainer.visibility = INVISIBLE
        } else {
            // 已登录，加载邀请页面
            binding.webViewContainer.visibility = VISIBLE
            val url = RequestSigner.INSTANCE.appendTimestamp(ImeService.webUrl("https://ime.example/input/#/intiveUser"))
            binding.webViewContainer.loadUrl(url)
        }
    }

    /**
     * Shows the login prompt again, drops cached web data and hides the page until checkLogin runs
     * on the next login.
     */
    private fun onLogout() {
        binding.tvLogin.visibility = VISIBLE
        binding.webViewContainer.clearCache(true)
        binding.webViewContainer.visibility = INVISIBLE
    }

    override fun asView(): View {
        return this
    }

    override fun getClipboardText(): String {
        // Reads the clipboard and then clears it, so a value can be taken by the page only once
        // through this call.
        val clipWatcher = ClipboardWatcher(context)

        val clipText = clipWatcher.getClipText().toString()
        clipWatcher.clearClip()

        return clipText
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        LoginLogoutReceiver.Companion.register(context, loginWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        LoginLogoutReceiver.Companion.unregister(context, loginWatcher)

        binding.webViewContainer.destroy()
    }

    init {
        binding = HomePanelBinding.inflate(LayoutInflater.from(context), this, true)
        setupListeners()

        // The receiver is built after setupListeners has already run checkLogin once. It only
        // reacts to broadcasts after onAttachedToWindow registers it.
        loginWatcher = LoginLogoutReceiver(
            ::checkLogin,
            ::onLogout,
        )
    }

    override fun handleMessage(msg: String) {
        // Without an IME service the commands have nothing to act on, so the message is dropped.
        if (null == service) {
            return;
        }
        // 投递到视图所在线程处理
        handler.post {
            try {
                Logger.logError(
                    "HomePanelView",
                    "onEvent current url is ${binding.webViewContainer.getUrl()} , 接收到来自Js发送的msg：$msg"
                )
                JSONObject(msg).let {
                    // Messages without a type are ignored. For example, {"type":3,"data":{"a":1}}
                    // creates command 3 and passes it the string {"a":1}.
                    val type = it["type"] as Int?
                    if (null != type) {
                        val cmd = CommandFactory.create(type)
                        // Commands that operate on the panel get this view before they execute.
                        if (cmd is PanelBindable) {
                            cmd.setWebViewPanel(this)
                        }
                        // A missing or JSON-null data field is passed to execute as an empty
                        // string.
                        val data = if (!it.isNull("data")) {
                            it["data"]
                        } else {
                            null
                        }
                        cmd.execute(context, service, data?.toString() ?: "")
                    }
                }
            } catch (e: Exception) {
                // Any parse or command failure is printed and swallowed, so it does not propagate
                // out of the posted runnable.
                e.printStackTrace()
            }
        }
    }

    override fun getAuthInfo(): JsAuthInfo? {
        val res = App.getInstance().authResult
        // The result is null unless both the auth result and its user exist. Otherwise it pairs
        // the user's phone number with the access token and sets new_version to 1.
        val jsAuthInfo = res?.let { result ->
            result.user?.let {
                JsAuthInfo(it.phone_number, result.acess_token)
            }
        }

        return jsAuthInfo?.also {
            it.new_version = 1
        }
    }

}
