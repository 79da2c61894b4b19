package com.zs0760.ime.api.model

import t3.c_2

/**
 * Both fields are nullable, so callers must handle a missing link or text.
 */
data class SuggestInfo(
    @field:c_2("invite_link")
    val url: String?,
    @field:c_2("invite_str")
    val content: String?
)
