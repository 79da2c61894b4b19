/*
 * Wraps one non-null org_uuid, so data class equality compares only it.
 */
package com.zs0760.ime.helper.model

data class OrgChangeInfo(val org_uuid: String)
