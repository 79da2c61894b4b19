/*
 * Gson model for a sales letter: the body comes from the sale_content key, and the gold list is
 * optional.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class SaleLetterModel(
    @field:SerializedName("sale_content")
    val saleContent: String,
    val goldList: List<GoldListModel>?
) {
    /**
     * 获取完整的 HTML 内容
     */
    fun getSaleContentHtml(): String {
        // Wraps the fragment in a page whose style scales images down to the view width and keeps
        // their aspect ratio.
        return "<html><head><style>img { max-width: 100%; height: auto; }</style></head><body>$saleContent</body></html>"
    }
}
