package com.zs0760.ime.api.model

import t3.c_2

/**
 * versionCode is a String, so text comparison puts "10" before "9".
 */
data class VersionInfo(
    val content: String,
    @field:c_2("file_path")
    val downUrl: String,
    @field:c_2("version")
    val versionCode: String,
    @field:c_2("version_name")
    val versionName: String
)
