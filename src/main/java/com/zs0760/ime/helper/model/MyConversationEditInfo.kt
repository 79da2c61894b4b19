/*
 * Carries an action code, a required content_id and a nullable org_uuid.
 */
package com.zs0760.ime.helper.model

data class MyConversationEditInfo(
    val org_uuid: String?,
    val action: Int,
    val content_id: String
)
