/*
 * Pairs a prompt with its result text, which Gson reads from the prompt_res key.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class AiTriggerInfo(
    val prompt: String,
    @SerializedName("prompt_res") val promptRes: String
)
