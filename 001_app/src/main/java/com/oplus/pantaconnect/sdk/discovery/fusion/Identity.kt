/*
 * Holds three string fields as a value type with data-class equality.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

data class Identity(
    val accountHash: String,
    val accountGroup: String,
    val contactHash: String,
)
