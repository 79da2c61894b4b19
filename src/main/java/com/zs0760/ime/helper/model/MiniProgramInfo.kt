/*
 * All strings are nullable; miniprogramType defaults to 0 when omitted.
 */
package com.zs0760.ime.helper.model

data class MiniProgramInfo(
    val name: String?,
    val original_id: String?,
    val redirect_url: String?,
    val thumb: String?,
    val miniprogramType: Int = 0
)
