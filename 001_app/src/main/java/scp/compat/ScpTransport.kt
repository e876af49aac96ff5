package scp.compat

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpSendPayload
import nfc.pair.DisconnectStateHandler
import nfc.pair.PayloadReceiveHandler

/**
 * ScpConnectionAdapter implements this by forwarding each call to a CompatScpRemoteConnection.
 */
interface ScpTransport {
    val deviceAddress: String

    fun close()

    fun setPayloadListener(listener: PayloadReceiveHandler)

    fun setConnectionListener(handler: DisconnectStateHandler)

    fun sendPayload(payload: CompatScpSendPayload)

    /** The same send under the name the OOBK key generator calls it by. */
    fun send(payload: CompatScpSendPayload) = sendPayload(payload)
}
