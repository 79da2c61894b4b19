package com.zs0760.ime.api.model

import t3.c_2

// --- 微信支付实体 ---
data class WechatOrderModel(
    val appId: String,
    val timeStamp: String,
    val nonceStr: String,
    val prepayId: String,
    @field:c_2("app_sign")
    val sign: String,
    @field:c_2("partner_id")
    val partnerId: String
)
