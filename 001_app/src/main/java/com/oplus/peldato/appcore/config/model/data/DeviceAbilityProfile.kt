package com.oplus.peldato.appcore.config.model.data

/**
 * 设备能力档案。
 */
data class DeviceAbilityProfile(
    val relayInt: Int,
    val relayStr: String,
    val relayAppId: Int
)
