package com.zs0760.ime.helper.model

/**
 * 安装信息
 *
 */
data class InstallParam(
    val openid: String?,

    val function: String?,

    /**
     * 推广appId
     */
    val promotion_appid: String?,

    /**
     * 原始剪切板复制信息
     */
    val clipboard: String?
)
