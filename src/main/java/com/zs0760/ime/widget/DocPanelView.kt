/*
 * Hosts an H5 page in the wbPanel web view inside the input method, and shows a login-retry block
 * instead when App has no authResult. Messages from the page are turned into commands built by
 * CommandFactory. The owner must call attachImeService first: until then imeService is null, so
 * bridge messages are dropped and IME calls are skipped. Whether the page loads depends on
 * pendingInit: resetPanel sets it, and refreshVisibility loads the url once and then clears it.
 * Search bars are added to a container in the parent view, and the conversation editor receives
 * IME input only while it has focus.
 */
package com.zs0760.ime.widget

import app.api.ImeService
import app.handler.AccountNavigator
import app.handler.BooleanListener
import app.handler.ClipboardWatcher
import app.handler.CommandFactory
import app.handler.DialogHelper
import app.handler.InputView
import app.handler.PanelBindable
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import app.api.RequestSigner
import app.broadcast.LoginLogoutReceiver
import app.broadcast.SuccessReceiver
import com.zs0760.ime.App
import com.zs0760.ime.IMEService
import com.zs0760.ime.R
import com.zs0760.ime.ScreenInfo
import com.zs0760.ime.api.model.JsAuthInfo
import com.zs0760.ime.helper.model.EditConversationInfo
import com.zs0760.ime.helper.model.SearchInfo
import app.json.JsonParser
import org.json.JSONObject
import app.panel.SearchBarView
import app.ime.support.EditTextInputHelper
import app.ime.support.RewardMessageHelper
import app.dialog.AppUtils
import app.dialog.DisplayUtils
import app.dialog.Logger
import app.ui.binding.DocPanelBinding
import viewmodel.DocPanelViewModel
import app.web.WebBridgeListener

private const val TAG = "DocPanelView"
/**
 * Passed through ImeService.webUrl to set the first value of url, which stays in effect until
 * setWebViewUrl overwrites it.
 */
private const val DEFAULT_HELP_URL = "https://ime.example/input/#/"

/**
 * 文档面板视图：加载 H5 页面，并处理与 IMEService 之间的交互。
 */
class DocPanelView
/**
 * Generates the shorter constructors, including the (Context, AttributeSet) form used when the
 * view is inflated from layout XML.
 */
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    WebBridgeListener,
    InputView {

    /** 输入法服务。 */
    private var imeService: IMEService? = null
    /** 编辑区文本框的辅助输入类。 */
    private var editHelper: EditTextInputHelper? = null
    /** 奖励提示辅助类。 */
    private var suggestRewardHelper: RewardMessageHelper? = null

    /** H5文档加载地址 */
    private var url: String = ImeService.webUrl(DEFAULT_HELP_URL)

    /** 面板布局的 ViewBinding。 */
    private val binding: DocPanelBinding = DocPanelBinding.inflate(LayoutInflater.from(context), this, true)

    /** 监听登录/登出的接收器。 */
    private val loginObserver = LoginLogoutReceiver(::checkLogin, ::onLogout)
    private val successReceiver: SuccessReceiver = SuccessReceiver()
    /** 文档编辑区操作的数据交互层服务 (ViewModel)。 */
    private val viewModel: DocPanelViewModel = DocPanelViewModel()

    /** 标记是否需要重新加载 H5。 */
    private var pendingInit = true

    // Kotlin runs property initializers and init blocks in declaration order, so binding is
    // already inflated when the listeners are attached here.
    init {
        initListeners()
    }


    /** 真实执行 H5 页面的加载动作。 */
    private fun loadUrl() {
        // The loaded address is the stored url passed through appendTimestamp, and url itself is
        // left unchanged, so every reload starts again from the same stored value.
        val loadUrl = RequestSigner.INSTANCE.appendTimestamp(this.url)
        Logger.logError(TAG, "initH5 url is $loadUrl")
        binding.wbPanel.loadUrl(loadUrl)
    }

    /** 初始化各控件的监听事件。 */
    private fun initListeners() {
        // This view becomes the web view's listener, so the page's calls are handled by the
        // interface overrides below.
        binding.wbPanel.setBridgeListener(this)
        // Closing from the page goes through the close button's click, so both paths run the same
        // reset sequence.
        binding.wbPanel.setOnCloseListener {
            binding.btnClose.performClick()
        }
        binding.btnLogin.setOnClickListener { AccountNavigator.openLogin(context) }
        binding.btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 恢复面板到初始默认状态
                onPanelOpened()
                // resetPanel sets pendingInit and hides the panel, so the next setWebViewUrl
                // reloads the page.
                resetPanel()
            }
        })
        binding.btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitEditConversation()
            }
        })
        binding.btnDismiss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clearEditText()
            }
        })
        // Focus decides where IME input goes: gaining focus hands over editHelper and losing it
        // clears the callback. editHelper stays null until showEditConversation has run.
        binding.edtConversation.setOnFocusChangeListener { v, hasFocus ->
            Logger.logError(TAG, "edtConversation focus changed focus is $hasFocus")
            if (hasFocus) {
                imeService?.setInputCallback(editHelper)
            } else {
                imeService?.setInputCallback(null)
            }
        }
    }

    /** 刷新面板可见性和权限拦截 UI (例如是否未登录拦截)。 */
    private fun refreshVisibility() {
        visibility = VISIBLE
        // When logged out, pendingInit is cleared without loading anything, so after login it is
        // checkLogin, not this method, that loads the page.
        if (App.getInstance().authResult == null) { // 提示未登录
            binding.llLoginRetry.visibility = VISIBLE
            binding.wbPanel.visibility = GONE
            pendingInit = false
            return
        }
        // 隐藏未登录提示
        binding.llLoginRetry.visibility = GONE
        // Loads only on the first call after construction or resetPanel. A second setWebViewUrl
        // while the panel is open stores the new url but does not load it.
        if (pendingInit) {
            loadUrl()
        }
        if (!binding.wbPanel.isShown) {
            binding.wbPanel.visibility = VISIBLE
        }
        pendingInit = false
    }

    /** 给 H5 回传会话编辑结果。 */
    private fun sendConversationEdit(id:String,contentId:String,newContent: String) {
        // contentId carries the edit count string from submitEditConversation, which is empty when
        // that count is zero.
        val data = mapOf(
            "id" to id,
            "content" to newContent,
            "my_content_id" to contentId
        )
        val result = JsonParser.toJson(data)
        // JSONObject.quote turns the JSON into a single JS string literal, so the page function
        // receives a string, not an object.
        val message = "window.conversationEditCall(${JSONObject.quote(result)})"
        binding.wbPanel.evaluateScript(message,null)
    }
    /**
     * 给 H5 发送 invokeFromNative 回调。
     *
     * @param message 传给 H5 的数据
     */
    private fun onAiSearch(message: String) {
        // The search bar is closed and the IME hidden before the empty check, so an empty
        // submission still dismisses the bar but sends nothing.
        onAiSearchBack()
        if(message.isEmpty()) return
        val data = mapOf(
            "type" to 1,
            "data" to message
        )
        val result = JsonParser.toJson(data)
        val message = "window.invokeFromNative(${JSONObject.quote(result)})"
        binding.wbPanel.evaluateScript(message,null)
    }

    private fun dismissIme() {
        imeService?.hideInputView()
    }

    /** WebView 接收来自 JS 端的消息通知，分发至对应的 Command 处理。 */
    override fun handleMessage(message: String) {
        // Nothing is posted while no service is attached, because every command's execute call
        // needs imeService.
        if(imeService==null) return
        // The bridge callback may arrive off the UI thread, so all parsing and command work is
        // posted to this view's handler. Any exception inside is caught and its trace printed, so a
        // malformed message is dropped.
        handler.post {
            try {
                Logger.logError(TAG, "onEvent current url is ${binding.wbPanel.url} , 接收到来自Js发送的msg：${message}")
                val jsonObject = JSONObject(message)
                val type = jsonObject.optInt("type",-1)
                // optInt returns -1 when type is missing or not numeric, and such messages are
                // ignored.
                if (type ==-1){ return@post }
                // Commands may also receive this panel and the showKeypad flag, which defaults to
                // true. Each command then runs with the data field as text, and a missing or JSON
                // null data becomes an empty string.
                val command = CommandFactory.create(type)
                (command as? PanelBindable)?.setWebViewPanel(this)
                (command as? BooleanListener)?.onStateChanged(jsonObject.optBoolean("showKeypad",true))
                command.execute(
                    mContext = context,
                    imeService = imeService!!,
                    message = jsonObject.opt("data")?.takeIf { it != JSONObject.NULL }?.toString()?:""
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 返回剪贴板的内容 */
    override fun getClipboardText(): String {
        // clearClip runs after the text is read, so the returned value is taken before the
        // clipboard is touched.
        val clipboardWatcher = ClipboardWatcher(context)
        val result = clipboardWatcher.clipText.toString()
        clipboardWatcher.clearClip()
        return result
    }

    /** 将搜索内容发送给 H5。 */
    private fun onGlobalSearch(content:String){
        // Uses the same order as onAiSearch: close the bar and the IME first, then skip empty
        // content. This message has no type field and goes to window.invokeFromNativeSearch.
        onAiSearchBack()
        if(content.isEmpty()) return
        val data = mapOf(
            "data" to content
        )
        val result = JsonParser.toJson(data)
        val message = "window.invokeFromNativeSearch(${JSONObject.quote(result)})"
        binding.wbPanel.evaluateScript(message,null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach ties checkLogin and onLogout to the
        // time the view is in a window.
        LoginLogoutReceiver.Companion.register(context,loginObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The receiver is unregistered before wbPanel is destroyed, so a late login broadcast
        // cannot reach loadUrl afterwards.
        LoginLogoutReceiver.Companion.unregister(context,loginObserver)
        binding.wbPanel.destroy()
        viewModel.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // onVisibilityChanged also fires for ancestors, so only this view becoming visible counts.
        // The reward fetch runs on each show while logged in, once attachImeService has created
        // the helper.
        if(changedView == this && visibility == VISIBLE) {
            if(App.getInstance().authResult == null) return
            suggestRewardHelper?.let {
                viewModel.getSuggestReward(it::showRewardMessage)
            }
        }
    }

    /** 通知 IMEService 面板已打开。 */
    fun onPanelOpened() {
        imeService?.showCandidateWindow()
    }

    /** 设置当前 WebView 应该加载的 URL。 */
    fun setWebViewUrl(url:String){
        this.url = url
        refreshVisibility()
    }

    /**
     * 显示搜索结果视图。
     *
     * @param content 搜索信息
     */
    fun showSearchView(content:SearchInfo) {
        onPanelOpened()
        // Each call adds another bar, while hideSearchView removes only the child at index 0. The
        // third lambda hands the bar's input helper to the IME.
        findSearchContainer()?.addView(
            SearchBarView(
                context, null, 0, 0,
                content,
                ::onGlobalSearch,
                ::onAiSearchBack,
                {
                    Logger.logError(TAG, "showSearchView changeMyEditInputListener $it")
                    imeService?.setInputCallback(it)
                }
            ),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    /** 显示类似于“改写”或二次对话交互的面板 */
    fun showAiRewriteView(content:SearchInfo) {
        onPanelOpened()
        // Works like showSearchView, but submissions go to onAiSearch, which sends a typed message
        // to window.invokeFromNative.
        findSearchContainer()?.addView(
            SearchBarView(context, null, 0, 0, content, ::onAiSearch,
                ::onAiSearchBack,
                {
                    Logger.logError(TAG, "showAIRewriteInputView changeMyEditInputListener $it")
                    imeService?.setInputCallback(it)
                }
            ),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }



    /** 在父布局中查找盛装搜索视图的容器 `flSearchView`。 */
    private fun findSearchContainer(): FrameLayout? {
        // The container belongs to the parent, not to this binding, so this is null when the view
        // has no parent or the id is missing, and callers then skip their work.
        return (parent as ViewGroup?)?.findViewById(R.id.flSearchView)
    }

    // Stores info in the field's tag for submitEditConversation to read back. The helper is
    // rebuilt on each call, and the caret is placed at the end before requestFocus, so the focus
    // listener routes IME input to the new helper.
    fun showEditConversation(info: EditConversationInfo) {
        imeService?.showCandidateWindow()
        binding.llEditConversation.visibility = VISIBLE
        editHelper = EditTextInputHelper(binding.edtConversation)
        binding.edtConversation.tag = info
        val oldText = info.content?:""
        binding.edtConversation.setText(oldText)
        binding.edtConversation.setSelection(oldText.length)
        binding.edtConversation.requestFocus()
    }

    /** 立即重新加载 WebView 里的 H5 页面。 */
    fun reloadWebView() {
        binding.wbPanel.reload()
    }

    /**
     * 向前端网页提供当前应用的授权凭证信息（如 Token 及手机号）。
     *
     * @return 符合 js 前端回调格式的信息实例
     */
    override fun getAuthInfo(): JsAuthInfo? {
        val authResult = App.getInstance().authResult
        val user = authResult?.user
        // A token is produced only when both authResult and its user exist; otherwise the page
        // gets null and no version code is set.
        var authInfo = if (authResult != null && user != null)
            JsAuthInfo(
                phone_number = user.phone_number,
                acess_token = authResult.acess_token
            )
        else null
        authInfo?.new_version = AppUtils.getVersionCode(context)
        Logger.logError(TAG, "Javascript 获取token信息 ,info is ${if (authInfo != null) "present" else null}")
        return authInfo
    }

    fun changePanelHeight(percent: Float) {
        var percent = percent
        // Percent is capped at 80, and any value up to 43 falls back to the default height. For
        // example, on a 2000 px screen 60 gives 2000*60/100 = 1200 px, and 95 is capped at 80 to
        // give 1600 px.
        if(percent > 80f) percent = 80f //80%
        Logger.logError(TAG, "changePanelHeight percent is $percent")
        val height = if(percent<=43f){
             getDefaultHeight()
        }else{
            (DisplayUtils.instance.getScreenHeight(context) * percent / 100 ).toInt()
        }
        val layoutParams = binding.flContainer.layoutParams
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        layoutParams.height = height
        binding.flContainer.layoutParams = layoutParams
    }

    /** 编辑区存在未保存的修改时先弹窗确认，否则直接继续执行 */
    fun confirmDiscardThen(onMoveOn: () -> Unit) {
        // When the editor is hidden, any search bar is removed and onMoveOn runs at once. When it
        // is shown, the dialog's action clicks btnEdit, and onMoveOn is not called here.
        if(!binding.llEditConversation.isShown) {
            hideSearchView()
            onMoveOn()
            return
        }
        imeService?.let {
            DialogHelper.INSTANCE.showMessageDialog(it, context.getString(R.string.str_rewrite_not_save), "", "", true, true, GravityCompat.START) {
                binding.btnEdit.performClick()
            }
        }
    }

    fun clearEditFocus() {
        binding.edtConversation.clearFocus()
    }

    fun resetPanel() {
        // Puts the panel into the state refreshVisibility starts from: page marked for reload,
        // editor empty and hidden, no search bar, default height.
        pendingInit = true
        binding.edtConversation.setText("")
        hideSearchView()
        binding.llEditConversation.visibility = GONE
        resetContainerHeight()
        visibility = GONE
    }

    private fun clearEditText() {
        binding.edtConversation.setText("")
        // Runs the same closing steps that a successful submit performs, but sends nothing to the
        // page.
        binding.llEditConversation.visibility = GONE
        imeService?.hideInputView()
    }

    /** 登出后显示未登录提示并隐藏 H5 页面。 */
    private fun onLogout() {
        binding.llLoginRetry.visibility = VISIBLE
        // Clearing the cache as well as hiding the page means the next login reloads it through
        // checkLogin.
        binding.wbPanel.clearCache(true)
        binding.wbPanel.visibility = GONE
    }

    /** 关闭搜索视图并收起输入法。 */
    private fun onAiSearchBack() {
        hideSearchView()
        dismissIme()
    }

    private fun checkLogin() {
        Logger.logError(TAG, "App.instance.authResult is ${if (App.getInstance().authResult != null) "present" else null}")
        // This needs both authResult and its user, a stricter test than the one in
        // refreshVisibility. When it passes, the page loads at once whatever pendingInit holds.
        if(App.getInstance().authResult!=null && App.getInstance().authResult?.user != null){//已登录
            binding.llLoginRetry.visibility = GONE
            binding.wbPanel.visibility = VISIBLE
            loadUrl()
        }else{
            binding.llLoginRetry.visibility = VISIBLE
            binding.wbPanel.visibility = GONE
        }
    }

    private fun submitEditConversation(){
        // The cast requires showEditConversation to have stored an EditConversationInfo in the
        // tag. Any missing fields become empty strings.
        val editTag = binding.edtConversation.tag as EditConversationInfo
        val function = editTag.function_id?:""
        val id = editTag.id?:""
        val my_content_id = editTag.my_content_id?:""
        val content = binding.edtConversation.text.trim().toString()
        viewModel.changeContent(function,id,my_content_id,content){
            isSuccess,editNum->
            if(isSuccess){
                binding.edtConversation.setText("")
                binding.llEditConversation.visibility = GONE
                imeService?.hideInputView()
            }
            val messageRes = if(isSuccess) R.string.str_edit_conversation_success else R.string.str_edit_conversation_failed
            imeService?.showToast(resources.getString(messageRes))
            //回调
            val num = if(editNum==0) "" else "$editNum"
            sendConversationEdit(id,num,content)
        }
    }

    private fun hideSearchView() {
        Logger.logError(TAG, " ------- hideSearchView ---------")
        findSearchContainer()?.run {
            // Removes only the first bar and does nothing when the container is empty.
            if(childCount<1) return
            removeViewAt(0)
        }
    }

    // Sets the service that handleMessage and every IME call depend on, sizes the container to the
    // default height, and creates the reward helper used when the panel is shown.
    fun attachImeService(imeService: IMEService){
        this.imeService = imeService
        val layoutParams = binding.flContainer.layoutParams
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        layoutParams.height = getDefaultHeight()
        binding.flContainer.layoutParams = layoutParams
        suggestRewardHelper = RewardMessageHelper(imeService)
    }

    private fun getDefaultHeight(): Int {
        val screenInfo = ScreenInfo.getInstance()
        // For example, a topOffset of 120 and a keyboardHeight of 800 give a 920 px container.
        return screenInfo.topOffset + screenInfo.keyboardHeight
    }

    // Used by resetPanel and gives the same sizing as attachImeService, undoing any earlier
    // changePanelHeight.
    fun resetContainerHeight() {
        val layoutParams = binding.flContainer.layoutParams
            ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        layoutParams.height = getDefaultHeight()
        binding.flContainer.layoutParams = layoutParams
    }
}
