/*
 * Bluetooth readiness for publishing; both flags default to true, meaning ready.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
data class BTPublishState(
    val btEnabled: Boolean = true,
    val runtimePermissionSatisfy: Boolean = true
)
