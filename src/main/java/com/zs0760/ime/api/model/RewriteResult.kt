/*
 * Reads the content id from JSON key my_content_id, defaulting to 0.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class RewriteResult(
    @SerializedName("my_content_id") val myContentId: Int = 0
)
