/*
 * Merged with TorriMexAgentService.kt into one JVM facade class, TorriMexAgentServiceKt.
 */
@file:JvmName("TorriMexAgentServiceKt")
@file:JvmMultifileClass

package com.oplus.interconnect.service

internal const val SERVICE_TAP_SHARE_ID = "tap_share"
