/*
 * Holds one access token string in a plain data class.
 */
package com.zs0760.ime.api.model

data class AccessTokenWrapper(val acess_token: String)
