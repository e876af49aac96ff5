/*
 * Maps the SDK's payload and discovery enums to the internal enums and back, and supplies the
 * factory for the default ConnectionClients.
 */
package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

private const val KEY_SEND_PARCEL_FILE_DESCRIPTOR = "parcel_file_descriptor"
private const val KEY_RESPONSE_PARCEL_FILE_DESCRIPTOR = "parcel_file_descriptor"

internal fun createConnectionClients(): ConnectionClients = ConnectionClientsImpl()

/**
 * Exhaustive without an else, so adding a new Payload.Type is a compile error until this mapping
 * is extended.
 */
internal fun Payload.Type.toInternalType() = when (this) {
    Payload.Type.BYTES -> InternalPayloadType.BYTES
    Payload.Type.FILE -> InternalPayloadType.FILE
    Payload.Type.STREAM -> InternalPayloadType.STREAM
}

internal fun InternalPayloadType.toPayloadType() = when (this) {
    InternalPayloadType.BYTES -> Payload.Type.BYTES
    InternalPayloadType.FILE -> Payload.Type.FILE
    // Any internal value outside the three listed falls back to BYTES rather than failing.
    InternalPayloadType.STREAM -> Payload.Type.STREAM
    else -> Payload.Type.BYTES
}

internal fun DiscoveryStrategy.toStrategyType() = when (this) {

    DiscoveryStrategy.BLE -> StrategyType.BLE
    DiscoveryStrategy.NSD -> StrategyType.NSD
    DiscoveryStrategy.BASED_CONNECT -> StrategyType.BASED_CONNECT
    DiscoveryStrategy.RTC -> StrategyType.RTC
    DiscoveryStrategy.AUTO -> StrategyType.AUTO
    DiscoveryStrategy.LAN -> StrategyType.LAN
    DiscoveryStrategy.NFC -> StrategyType.NFC
    // USB maps to USB_CONNECT, the only case whose name differs between the two enums.
    DiscoveryStrategy.USB -> StrategyType.USB_CONNECT
}
