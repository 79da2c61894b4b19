/*
 * Pairs a nullable title with a nullable URL.
 */
package com.zs0760.ime.helper.model

data class FileCommitInfo(
    val title: String?,
    val url: String?
)
