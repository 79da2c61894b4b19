package com.zs0760.ime.api.model

/**
 * 折叠签名实体
 */
data class FoldingSignBean(
    val id: Int,
    val content: String
)
