/*
 * Holds four nullable strings: an id, content, function_id and my_content_id.
 */
package com.zs0760.ime.helper.model

data class EditConversationInfo(
    val id: String?,
    val content: String?,
    val function_id: String?,
    val my_content_id: String?
)
