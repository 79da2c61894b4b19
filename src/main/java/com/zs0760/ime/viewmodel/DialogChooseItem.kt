/*
 * Holds a display title paired with the identifier of a choosable item.
 */
package com.zs0760.ime.viewmodel

data class DialogChooseItem(
    val title: String,
    val itemId: String
)
