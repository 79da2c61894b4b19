/*
 * Brand record whose property names match the snake_case keys directly, with no SerializedName
 * mapping.
 */
package com.zs0760.ime.api.model

data class Brand(
    val brand_id: Int,
    val brand_name: String,
    val brand_type: Int,
    val create_time: String,
    val delete_time: Int,
    val industry_id: Int,
    val last_user: String,
    val remark: String,
    val update_time: String
)
