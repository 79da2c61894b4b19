/*
 * Fills the screen with a WebView that loads a page and routes the page's file-input requests to a
 * native photo picker. A chooser request stores the WebView's callback and asks PermissionManager
 * for storage access; permission results reach that manager through onRequestPermissionsResult. On
 * grant the picker starts with requestCode, and onActivityResult sends the chosen photo URIs both
 * to the stored callback and to the page's window.onImageSelected. On denial, cancellation or an
 * empty selection, the callback receives an empty array instead. Page console messages are written
 * to the error log.
 */
package com.zs0760.ime.ui

import app.api.ImeService
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zs0760.ime.R
import app.ime.support.PermissionManager
import org.json.JSONObject
import app.photopicker.PhotoPickerFacade
import app.dialog.GlideImageLoader
import app.dialog.Logger

class TestWebViewUploadActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    private lateinit var storagePermissionHelper: PermissionManager

    /**
     * Passed to the picker's start call and matched in onActivityResult to recognise the picker's
     * result.
     */
    private val requestCode = 10000
    /**
     * Set in onShowFileChooser and answered in onActivityResult, with an empty array when nothing
     * is picked or storage is refused.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The WebView is created in code and becomes the entire content view.
        webView = WebView(this)
        setContentView(webView)

        // 启用JavaScript
        val webSettings = webView.settings

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccessFromFileURLs = false // 不允许 file:// 页面访问其他文件
        webSettings.allowFileAccess = false
        webSettings.allowUniversalAccessFromFileURLs = false //不允许从file:// URLs 跨域访问其他URL
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW //允许加载http/https混合内容

        webView.webViewClient = UploadWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {

                Logger.logError(
                    "MyApplication", (consoleMessage.message()
                            + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId())
                )
                // Returning true marks the console message as handled here.
                return true
            }

            //覆写 onShowFileChooser 方法以处理文件选择
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                //获取页面需要的文件类型
                val types = fileChooserParams.acceptTypes
                Logger.logError(
                    "onShowFileChooser",
                    types.joinToString(",")
                )

                // The parameter shadows the field, so the qualified name is needed to store it.
                // Each new chooser request overwrites any earlier stored callback.
                this@TestWebViewUploadActivity.filePathCallback = filePathCallback

                requestStoragePermission()

                // Returning true tells the WebView that this code will answer the chooser through
                // the stored callback.
                return true
            }


        }
        webView.loadUrl(ImeService.webUrl("https://input.dev.example/teamShare/indexTeamShare.html?token=YOUR_TOKEN&appBack=1"))

        storagePermissionHelper = PermissionManager(this@TestWebViewUploadActivity)
    }


    class UploadWebViewClient : WebViewClient() {
        /**
         * Every navigation is loaded again in this same WebView. Returning true stops the default
         * handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the results lets PermissionManager run the denied or granted lambda that was
        // passed in requestStoragePermission.
        storagePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun requestStoragePermission() {
        val message = getString(R.string.str_upload_image_explain)
        // The first lambda runs on denial and answers the page with an empty array, so the chooser
        // is not left waiting. The trailing lambda runs on grant and opens the picker with GIFs
        // allowed and videos excluded.
        storagePermissionHelper.requestStoragePermission(message, { filePathCallback?.onReceiveValue(arrayOf()) }) {
            PhotoPickerFacade.buildSelector(
                this, false, false, GlideImageLoader.getInstance()
            )
                .setGif(true)
                .setVideo(false)
                .start(requestCode)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Results with any other request code skip this block and go only to super.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                val photos = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                // Covers a null intent, a missing extra and an empty list alike, each answered
                // with an empty array.
                if (photos.isNullOrEmpty()) {
                    filePathCallback?.onReceiveValue((arrayOf()))
                    return
                }
                //photos 到 uriList
                val imageUriList = photos.map { it.uri }.toTypedArray()

                Logger.logError(
                    "TestWebViewUploadActivity",
                    "imageUris is ${imageUriList.contentToString()}"
                )
                filePathCallback?.onReceiveValue(imageUriList)

                // For example, two picks give "uriA,uriB", which becomes the single argument to
                // window.onImageSelected.
                val imgUrlStr = imageUriList.joinToString(separator = ",")
                // pass the joined uris as an escaped JS string literal
                webView.evaluateJavascript("window.onImageSelected(${JSONObject.quote(imgUrlStr)})", null)
                return
            } else {
                // Any result other than RESULT_OK, such as a cancelled picker, answers the page
                // with an empty array.
                filePathCallback?.onReceiveValue(arrayOf())
            }
        }
        // Reached only for other request codes or for non-OK picker results, because the OK paths
        // return early.
        super.onActivityResult(requestCode, resultCode, data)
    }


}
