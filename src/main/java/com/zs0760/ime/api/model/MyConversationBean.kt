package com.zs0760.ime.api.model

/**
 * One conversation script (常用语): its id, text and, when moments_type is 1, its images.
 */
data class MyConversationBean(
    val my_content_id: Int = 0,
    val content: String = "",
    val moments_type: Int = 0,
    val img_list: List<Img>? = null
)
