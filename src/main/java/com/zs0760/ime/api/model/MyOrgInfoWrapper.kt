/*
 * Gson container pairing organization records with config and user data, read from key user_data.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class MyOrgInfoWrapper(
    val list: List<MyOrgInfo> = emptyList(),
    val config: DistributionSwitch? = null,
    @SerializedName("user_data") val user: UserInfo? = null
)
