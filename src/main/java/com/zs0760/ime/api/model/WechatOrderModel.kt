package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

// --- 微信支付实体 ---
data class WechatOrderModel(
    val appId: String,
    val timeStamp: String,
    val nonceStr: String,
    val prepayId: String,
    @field:SerializedName("app_sign")
    val sign: String,
    @field:SerializedName("partner_id")
    val partnerId: String
)
