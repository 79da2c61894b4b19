/*
 * Gson model mapping the invite_link and invite_str keys to a nullable url and content.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class SuggestInfo(
    @field:SerializedName("invite_link")
    val url: String?,
    @field:SerializedName("invite_str")
    val content: String?
)
