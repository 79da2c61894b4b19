/*
 * A versioned list of AiTriggerInfo entries, which Gson reads from the rolePromptList key.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class AiTriggerInfoWrapper(
    val version: Long,
    @SerializedName("rolePromptList") val triggers: List<AiTriggerInfo>
)
