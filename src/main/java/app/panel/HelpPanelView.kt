/*
 * Shows help content as HTML in a WebView, inside a panel that removes itself from its parent when
 * either back control is tapped. The HTML is the content map's course_content entry. It is loaded
 * each time the view is attached to a window, and detaching destroys the WebView.
 */
package app.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.dialog.Logger
import app.ui.binding.HelpPanelBinding

class HelpPanelView @JvmOverloads constructor(
    context: Context,
    private val content: Map<String, String> = emptyMap(),
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), PanelView {

    private val binding: HelpPanelBinding

    init {
        binding = HelpPanelBinding.inflate(LayoutInflater.from(context), this, true)
        bindListeners()
        configWebView()
    }

    /**
     * 加载课程内容到 WebView。
     */
    private fun loadCourseContent() {
        // A missing entry becomes an empty string, so an empty page loads instead of the call
        // failing.
        val html = content["course_content"].orEmpty()
        Logger.logError("HelpPanelView", "html is $html")
        binding.wvHelp.loadData(html, "text/html", "UTF-8")
    }

    /**
     * 绑定返回点击事件。
     */
    private fun bindListeners() {
        binding.imgBack.setOnClickListener {
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }
        // The text label delegates to the image's click handler, so both controls share one
        // removal path.
        binding.tvBack.setOnClickListener {
            binding.imgBack.performClick()
        }
    }

    private fun configWebView() {
        binding.wvHelp.settings.apply {
            displayZoomControls = false
            javaScriptEnabled = true
            // Blocks HTTP subresources from loading on HTTPS pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        binding.wvHelp.webViewClient = HelpWebViewClient()
    }

    private class HelpWebViewClient : WebViewClient() {

        /**
         * Each navigation is loaded into the same WebView, and returning true tells WebView the
         * host has handled it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    override fun asView(): View {
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadCourseContent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.wvHelp.destroy()
    }
}
