package com.zs0760.ime.api.model

import t3.c_2

data class AiTriggerInfoWrapper(
    val version: Long,
    @c_2("rolePromptList") val triggers: List<AiTriggerInfo>
)
