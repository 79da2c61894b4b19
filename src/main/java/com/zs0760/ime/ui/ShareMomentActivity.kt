/*
 * Reads an ArticleInfo extra and shares its title, URL, thumbnail and content through
 * WeChat.lazyInstance.shareLink inside a lifecycle-bound coroutine, then finishes. When the extra
 * is missing, nothing is launched and the activity does not finish itself.
 */
package com.zs0760.ime.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zs0760.ime.helper.model.ArticleInfo
import kotlinx.coroutines.launch
import wechat.WeChat

class ShareMomentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val articleInfo =
            intent.getParcelableExtra<ArticleInfo>("articleInfo")

        if (articleInfo != null) {
            lifecycleScope.launch {
                WeChat.lazyInstance
                    .shareLink(
                        articleInfo.title,
                        articleInfo.url,
                        articleInfo.thumb,
                        articleInfo.content
                    )
                // Runs only after shareLink returns inside the coroutine. If the activity is
                // destroyed first, lifecycleScope cancels the coroutine.
                finish()

            }
        }
    }

}
