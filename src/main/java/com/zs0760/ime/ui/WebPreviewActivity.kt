/*
 * Shows a web page in a WebView, hands the page's file inputs to an image or video picker, and
 * reacts to messages the page sends through the bridge. onCreate stores any passed auth result,
 * creates the view model and then builds the page in setupWebView. A file request keeps its
 * callback in uploadCallback. onAcceptTypes then opens a picker once storage permission is
 * granted, and onActivityResult answers that same callback with the chosen URIs. One bridge
 * message makes the view model load suggestion data, and its LiveData then opens the share sheet.
 */
package com.zs0760.ime.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zs0760.ime.App
import com.zs0760.ime.R
import com.zs0760.ime.api.model.AuthResult
import com.zs0760.ime.api.model.JsAuthInfo
import com.zs0760.ime.api.model.SuggestInfo
import app.ui.binding.WebPreviewBinding
import app.web.WebBridgeListener
import app.web.WebViewBridge
import app.handler.ClipboardWatcher
import app.photopicker.PhotoPickerFacade
import app.dialog.DialogHelper
import app.dialog.GlideImageLoader
import app.dialog.Logger
import app.ime.support.PermissionManager
import app.dialog.AppUtils
import app.dialog.MessageUtils
import viewmodel.WebPreviewViewModel
import wechat.WeChat
import app.util.LaunchUtils
import org.json.JSONObject

/**
 * Open so subclasses can override onUnknownMessage and handle message types this class does not
 * route.
 */
open class WebPreviewActivity : AppCompatActivity(), WebBridgeListener {

    private lateinit var binding: WebPreviewBinding
    private lateinit var viewModel: WebPreviewViewModel
    private lateinit var storagePermissionHelper: PermissionManager
    /**
     * Shared by the chooser, the pickers, the permission-denied path and onActivityResult; holds
     * the last callback the WebView passed in.
     */
    private var uploadCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebPreviewBinding.inflate(layoutInflater)

        // An auth result is only stored on App when the intent carries one; otherwise the App
        // value stays as it was.
        val authResult = intent.getParcelableExtra<AuthResult>("authResult")
        authResult?.let { App.getInstance().setAuthResult(it) }
        // Created before observeSuggestInfo runs, which reads viewModel.suggest.
        viewModel = LaunchUtils.createViewModel(this, WebPreviewViewModel::class.java)

        setContentView(binding.root)
        setupImmersionBar()
        setupWebView()
        observeSuggestInfo()
    }

    private fun setupImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(com.zs0760.ime.R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }

    private fun setupWebView() {
        val url = intent.getStringExtra("url")
        val name = intent.getStringExtra("name")
        // The title bar stays visible unless the caller passes false.
        val titlebarVisible = intent.getBooleanExtra("titlebar_visible", true)

        binding.titleBar.root.visibility = if (titlebarVisible) View.VISIBLE else View.GONE
        binding.titleBar.title.text = name ?: "网页预览"

        binding.titleBar.backIcon.setOnClickListener { onBackClick(it) }
        // Registers this activity as the listener, so page messages arrive in handleMessage and
        // clipboard requests in getClipboardText.
        WebViewBridge(binding.webView, null).setListener(this)

        Logger.logError("WebPreviewActivity", "loadUrl is ${url}")
        // A missing url extra loads an empty string.
        binding.webView.loadUrl(url ?: "")

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Logger.logError(
                    "MyApplication",
                    "${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}"
                )
                // Returning true marks the console message as handled here.
                return true
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val acceptTypes = fileChooserParams.acceptTypes.joinToString(",")
                Logger.logError("onShowFileChooser", acceptTypes)
                uploadCallback = filePathCallback
                onAcceptTypes(acceptTypes)

                // Returning true means this code takes over answering filePathCallback.
                return true
            }
        }

        // Created here, so it exists before any picker or permission result can use it.
        storagePermissionHelper = PermissionManager(this)
    }

    private fun onAcceptTypes(acceptTypes: String) {
        when (acceptTypes) {
            "image/*" -> openImagePicker()
            "video/mp4" -> openVideoPicker()
            // Any other type opens no picker; the file input is answered with nothing.
            else -> uploadCallback?.onReceiveValue(arrayOf())
        }
    }

    private fun openImagePicker() {
        val permissionText = getString(R.string.str_upload_image_explain)
        // The first lambda runs on refusal and answers the file request with an empty array, so
        // the page still gets a reply; the trailing lambda runs once permission is granted.
        storagePermissionHelper.requestStoragePermission(permissionText, { uploadCallback?.onReceiveValue(arrayOf()) }) {
            // Allows up to nine images, with GIFs and the original menu turned off; the result
            // returns under PHOTO_PICKER_RESULT_CODE.
            PhotoPickerFacade.buildSelector(
                this, false, false, GlideImageLoader.getInstance()
            ).setOriginalMenuEnabled(false).setGif(false)
                .setCount(9)
                .start(PHOTO_PICKER_RESULT_CODE)
        }
    }

    private fun openVideoPicker() {
        val permissionText = getString(R.string.str_upload_image_explain)
        storagePermissionHelper.requestStoragePermission(permissionText, { uploadCallback?.onReceiveValue(arrayOf()) }) {
            PhotoPickerFacade.buildSelector(
                this, false, false, GlideImageLoader.getInstance()
            )
                .onlyVideo()
                .start(PHOTO_PICKER_RESULT_CODE)
        }
    }

    private fun refreshViewModel() {
        viewModel.loadSuggest()
    }

    private fun observeSuggestInfo() {
        viewModel.suggest.observe(this) {
            // Null values are skipped, so no empty share sheet opens.
            it ?: return@observe
            showShareDialog(it)
        }
    }

    private fun onBackClick(view: View) {
        // Back first walks the WebView history and closes the activity only when no history is
        // left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the picker's request code is handled here; other results go straight to super.
        if (requestCode == PHOTO_PICKER_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                val resultPhotos =
                    data?.getParcelableArrayListExtra<Photo>(OK_PHOTOS)
                // Missing data or an empty selection still answers the callback, with an empty
                // array.
                if (resultPhotos.isNullOrEmpty()) {
                    uploadCallback?.onReceiveValue(arrayOf())
                    return;
                }
                // Each picked Photo gives its uri, so three picked images become a three-element
                // array for the page.
                val uploadImageUris = resultPhotos.map { it.uri }.toTypedArray()
                Logger.logError(
                    "TestWebViewUploadActivity", "imageUris is ${uploadImageUris.contentToString()}"
                )
                uploadCallback?.onReceiveValue(uploadImageUris)
                // The success path returns before calling super, while the cancel path falls
                // through to it.
                return
            } else {
                uploadCallback?.onReceiveValue(arrayOf())
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so PermissionManager can run the granted or denied lambda given in
        // requestStoragePermission.
        storagePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun handleMessage(msg: String) {
        val jsonObject = JSONObject(msg)
        // A missing type becomes -1, and -1 goes to onUnknownMessage.
        val type = jsonObject.optInt("type", -1)
        // Any JSON value under data is passed on as text; a missing data field becomes an empty
        // string.
        val data = jsonObject.opt("data")?.toString() ?: ""
        when (type) {
            1 -> finish()
            25 -> refreshViewModel()
            26 -> binding.webView.reload()
            27 -> WeChat.getLazyInstance().openWeChat(this)
            else -> onUnknownMessage(type, data)
        }
    }

    /**
     * No auth info is given to the page from this activity.
     */
    override fun getAuthInfo(): JsAuthInfo? = null

    /**
     * Does nothing by default.
     */
    open fun onUnknownMessage(
        type: Int, data: String
    ) = Unit

    override fun getClipboardText(): String {
            // Reads the clip and then clears it, so the same text is returned only once.
            val clipboardWatcher = ClipboardWatcher(this)
            val text = clipboardWatcher.clipText.toString()
            clipboardWatcher.clearClip()
            return text
        }

    private fun showShareDialog(suggestInfo: SuggestInfo) {
        DialogHelper.showBottomSheetMenu(this, ShareMenuListener(suggestInfo,this) )
    }

    /**
     * A function object used as the bottom sheet's click handler; it keeps the suggestion and the
     * activity for the copy and toast calls.
     */
    private class ShareMenuListener(
        private val suggestInfo: SuggestInfo,
        private val activity: WebPreviewActivity,
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            onShareMenuClick(view)
        }

        private fun onShareMenuClick(view: View) {
            // Null content is shared as an empty string.
            val shareText = suggestInfo.content ?: ""
            // Clicks on views other than these three do nothing.
            when (view.id) {
                R.id.llSession -> WeChat.getLazyInstance().shareText(shareText, 0)
                R.id.llMoment -> WeChat.getLazyInstance().shareText(shareText, 1)
                R.id.llCopyUrl -> {
                    AppUtils.copyToClipboard(activity, suggestInfo.url)
                    MessageUtils.showToast(activity, "分享链接已复制", 0)
                }
            }
        }
    }

    companion object {
        /**
         * Request code that ties the pickers started here to the branch in onActivityResult.
         */
        private const val PHOTO_PICKER_RESULT_CODE = 10000
        /**
         * Extra key under which the picker returns its list of Photo objects.
         */
        private const val OK_PHOTOS = "keyOfEasyPhotosResult"
    }

}
