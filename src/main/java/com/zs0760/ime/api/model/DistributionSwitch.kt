/*
 * Two integer switches mapped from snake_case keys, with Kotlin defaults of 1 for distribution and
 * 0 for team share.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class DistributionSwitch(
    @SerializedName("distribution_switch") val distributionSwitch: Int = 1,
    @SerializedName("is_open_team_share") val openTeamShare: Int = 0
)
