package com.zs0760.ime.api.model

import t3.c_2

/**
 * msg may be null, while rewardDayLong is always a non-null Int.
 */
data class SuggestRewardInfo(
    @field:c_2("alert_tips")
    val msg: String?,
    @field:c_2("sum_give_day")
    val rewardDayLong: Int
)
