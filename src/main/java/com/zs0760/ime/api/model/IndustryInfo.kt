package com.zs0760.ime.api.model

/**
 * An industry with the brands a new user can choose in it.
 */
data class IndustryInfo(
    val industry_id: Int,
    val industry_name: String,
    val brand_list: List<Brand>?
)
