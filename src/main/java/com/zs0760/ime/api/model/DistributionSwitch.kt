package com.zs0760.ime.api.model

import t3.c_2

/**
 * When a value is omitted, distributionSwitch defaults to 1 and openTeamShare to 0.
 */
data class DistributionSwitch(
    @c_2("distribution_switch") val distributionSwitch: Int = 1,
    @c_2("is_open_team_share") val openTeamShare: Int = 0
)
