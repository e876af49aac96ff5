/*
 * Maps an internal receive message to CompatScpReceivePayload, converting its type and copying the
 * ByteString into an array.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.agents.InternalCompatScpReceivePayload
import com.oplus.pantaconnect.sdk.impl.toPayloadType

fun InternalCompatScpReceivePayload.toCompatScpReceivePayload() =
    CompatScpReceivePayload(
        version,
        isScpPayload,
        type.toPayloadType(),
        data.toByteArray()
    )
