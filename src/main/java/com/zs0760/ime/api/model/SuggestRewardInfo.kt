/*
 * Gson model mapping the alert_tips message and the sum_give_day Int to msg and rewardDayLong.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class SuggestRewardInfo(
    @field:SerializedName("alert_tips")
    val msg: String?,
    @field:SerializedName("sum_give_day")
    val rewardDayLong: Int
)
