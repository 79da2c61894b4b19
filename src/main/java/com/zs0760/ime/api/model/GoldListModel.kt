package com.zs0760.ime.api.model

import t3.c_2

/**
 * 充值套餐
 */
data class GoldListModel(
    val id: Int,
    @c_2("sale_id") val saleId: Int,
    val money: String,
    @c_2("effective_days") val effectiveDays: Int,
    val title: String,
    @c_2("original_money") val originalMoney: String,
    val remark: String,
    @c_2("is_default") val isDefault: Int
)
