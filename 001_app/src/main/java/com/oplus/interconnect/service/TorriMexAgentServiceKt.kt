@file:JvmName("TorriMexAgentServiceKt")

package com.oplus.interconnect.service

internal const val SERVICE_TAP_SHARE_ID = "tap_share"
