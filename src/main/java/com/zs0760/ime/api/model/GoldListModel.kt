package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

/**
 * 充值套餐
 */
data class GoldListModel(
    val id: Int,
    @SerializedName("sale_id") val saleId: Int,
    val money: String,
    @SerializedName("effective_days") val effectiveDays: Int,
    val title: String,
    @SerializedName("original_money") val originalMoney: String,
    val remark: String,
    @SerializedName("is_default") val isDefault: Int
)
