/*
 * Payment parameters held as nullable strings: amount, plus province, city and area ids.
 */
package com.zs0760.ime.api.model

data class PayParam(
    val area_id: String?,
    val city_id: String?,
    val cloud_station_pre_pay_info: String?,
    val gold_id: String?,
    val province_id: String?,
    val realname: String?,
    val user_addr: String?,
    val amount: String?
)
