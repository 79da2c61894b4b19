/*
 * type and action are required; content, images and videos default to null.
 */
package com.zs0760.ime.helper.model

data class ShareMomentInfo(
    val type: Int,
    val action: Int,
    val content: String? = null,
    val images: List<String>? = null,
    val videos: List<String>? = null
)
