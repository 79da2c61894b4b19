/*
 * Pairs a required Android class name with a nullable iOS one.
 */
package com.zs0760.ime.helper.model

data class LaunchAppPageInfo(val androidClassName: String, val iosClassName: String?)
