/*
 * Gson update model mapping file_path, version and version_name to downUrl, versionCode and
 * versionName.
 */
package com.zs0760.ime.api.model

import com.google.gson.annotations.SerializedName

data class VersionInfo(
    val content: String,
    @field:SerializedName("file_path")
    val downUrl: String,
    @field:SerializedName("version")
    val versionCode: String,
    @field:SerializedName("version_name")
    val versionName: String
)
