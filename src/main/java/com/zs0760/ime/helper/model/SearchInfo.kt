/*
 * Mutable holder whose hint and lastContent may be reassigned or null.
 */
package com.zs0760.ime.helper.model

data class SearchInfo(var hint: String?, var lastContent: String?)
