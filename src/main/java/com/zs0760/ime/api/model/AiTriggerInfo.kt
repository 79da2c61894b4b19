package com.zs0760.ime.api.model

import t3.c_2

data class AiTriggerInfo(
    val prompt: String,
    @c_2("prompt_res") val promptRes: String
)
