package com.oplus.pantaconnect.sdk.discovery.fusion

import com.oplus.pantaconnect.agents.StrategyType

/** A service found on a device: its id and data, the device that offers it, and how it was found. */
data class ServiceNode(
    val serviceId: String,
    val serviceInfo: ServiceInfo,
    val terminalInfo: TerminalInfo,
    val strategyType: StrategyType
)
