package com.zs0760.ime.api.model

// 接收最外層 {"version": {...}} 的包裝類
data class VersionInfoWrapper(
    val version: VersionInfo
)
