/*
 * Log tag for RemoteRawConnection's logger, visible within this module.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

internal const val TAG = "RemoteRawConnection"
