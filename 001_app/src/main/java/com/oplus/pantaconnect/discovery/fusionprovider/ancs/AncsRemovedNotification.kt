/*
 * Identifies a removed notification by its unique identifier string alone.
 */
package com.oplus.pantaconnect.discovery.fusionprovider.ancs

import androidx.annotation.Keep

@Keep
data class AncsRemovedNotification(
    val notificationUid: String,
)
