/*
 * Mutable bundle where content, images and action may each be null.
 */
package com.zs0760.ime.helper.model

data class TextImageInfo(
    var content: String?,
    var images: List<String>?,
    var action: Int?
)
