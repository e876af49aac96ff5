@file:JvmName("TorriMexAgentServiceKt")

package com.oplus.interconnect.service

internal const val SERVICE_TAP_SHARE_ID = "tap_share"

/**
 * Shared log tag for every file in this module.
 */
internal const val TAG = "TorriMexAgentService"
