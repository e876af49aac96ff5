/*
 * Carries one notification's identifier, source app, title, message and date, all as strings.
 */
package com.oplus.pantaconnect.discovery.fusionprovider.ancs

import androidx.annotation.Keep
import java.time.LocalDateTime

@Keep
data class AncsNotification(
    val notificationUid: String,
    val appIdentifier: String,
    val title: String,
    val message: String,
    val date: String,
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode, copy and toString.
     */
    var connectedDateTime: LocalDateTime = LocalDateTime.now()

    internal fun sensitive(): String =
        "AncsNotification(notificationUid=$notificationUid, appIdentifier=$appIdentifier, title=$title, message=$message, date=$date)"
}
