package app.wifidirect

import app.common.CommonHelper
import connection.connector.Payload2
import app.logging2.ConnectionLog
import app.di3.ServiceContainer
import hex.readUInt
import logging2.LogLevel2
import pair2.SharedBytes
import app.pair.error.PairMessageError
import app.pair.error.UnpackWifiDirectNegotiationError

/**
 * Unpacks the encrypted Wi-Fi Direct negotiation messages carried in L2 payloads.
 */
internal object WifiDirectNegoPacketParser {
    /**
     * Decrypts [payload] with [sessionKey] and parses the provider negotiation parameters.
     * The contents start with the message type and the negotiation port; the rest is returned.
     *
     * @exception UnpackWifiDirectNegotiationError
     */
    fun unpackProviderNegoParams(payload: Payload2, sessionKey: SharedBytes): WifiDirectNegoPayload {
        // Decrypt failures are caught here too, so callers only ever see
        // UnpackWifiDirectNegotiationError.
        try {
            val clearText = CommonHelper.aesCbcDecrypt(sessionKey, payload.data)

            // The first byte is the message type
            val type: Byte
            val offset: Int
            // Empty clear text falls back to type 0. That value never matches any negotiation
            // type, so the check below throws.
            if (clearText.size - 1 < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                type = 0
                offset = 0
            } else {
                type = clearText[0]
                offset = 1
            }
            // PairMessageError is wrapped by the catch block and is not passed to callers as it
            // stands.
            if (type != PROVIDER_NEGOTIATION_PARAMETER) {
                throw PairMessageError(1, 0, "Message type is wrong, 0x" + String.format("%02X", type))
            }
            // The port takes the two bytes after the type. Example: 10 bytes of clear text give
            // the type at 0, the port at 1..2, and bytes 3..9 (7 bytes) returned. Fewer than 3
            // bytes makes copyOfRange throw.
            val portEnd = offset + 2
            val port = readUInt(0, clearText.copyOfRange(offset, portEnd), true)
            // The port is only logged, never returned, and a zero port is not logged.
            if (port != 0u) {
                ConnectionLog.logConnectionInfoWithTag(
                    TAG,
                    "Negotiation port = $port",
                )
            }
            val paramWithGoInfo = clearText.copyOfRange(portEnd, clearText.size)
            return WifiDirectNegoPayload(paramWithGoInfo)
        } catch (e: Exception) {
            // If the exception has no message, the text "null" is logged.
            ConnectionLog.logConnectionErrorWithTag(TAG, e.message.toString())
            throw UnpackWifiDirectNegotiationError(
                "Unpack provider wifi direct negotiation parameter failed.",
                1,
            )
        }
    }

    /**
     * Decrypts [payload] with [sessionKey] and parses the seeker negotiation parameters.
     * The contents start with the message type and the negotiation port; the rest is returned.
     *
     * @exception UnpackWifiDirectNegotiationError
     */
    fun unpackSeekerNegoParams(payload: Payload2, sessionKey: SharedBytes): WifiDirectNegoPayload {
        try {
            // 1. Decrypt data
            val clearText = CommonHelper.aesCbcDecrypt(sessionKey, payload.data)
            // 2. Fetch P2P negotiation parameter

            // Parsing parameters
            val type: Byte
            val offset: Int
            // Same layout as the provider message: type byte, then a two-byte port, then
            // parameters.
            if (clearText.size - 1 < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                type = 0
                offset = 0
            } else {
                type = clearText[0]
                offset = 1
            }
            if (type != SEEKER_NEGOTIATION_PARAMETER) {
                throw PairMessageError(1, 0, "Message type is wrong, 0x" + String.format("%02X", type))
            }
            val portEnd = offset + 2
            val port = readUInt(0, clearText.copyOfRange(offset, portEnd), true)
            if (port != 0u) {
                ConnectionLog.logConnectionInfoWithTag(TAG, "Negotiation port = $port")
            }
            val paramWithGoInfo = clearText.copyOfRange(portEnd, clearText.size)
            return WifiDirectNegoPayload(paramWithGoInfo)
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag(TAG, e.message.toString())
            // Unlike the other unpack methods, this error text includes the caught exception.
            throw UnpackWifiDirectNegotiationError(
                "Unpack seeker wifi direct negotiation parameter failed.$e",
                1,
            )
        }
    }

    /**
     * Decrypts [payload] with [sessionKey] and parses the negotiation confirm.
     *
     * @exception UnpackWifiDirectNegotiationError
     */
    fun unpackNegoConfirm(payload: Payload2, sessionKey: SharedBytes): PacketBytes {
        try {
            // 1. Decrypt data
            val clearText = CommonHelper.aesCbcDecrypt(sessionKey, payload.data)

            // 2. Fetch P2P confirm parameter
            // Parsing parameters
            val type: Byte
            val offset: Int
            if (clearText.size - 1 < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                type = 0
                offset = 0
            } else {
                type = clearText[0]
                offset = 1
            }
            // Each unpack method accepts only its own type byte: 8 seeker, 9 provider, 10 confirm.
            if (type != NEGOTIATION_CONFIRM) {
                throw PairMessageError(1, 0, "Message type is wrong, 0x" + String.format("%02X", type))
            }

            // The remaining data is confirm data
            val confirmData = clearText.copyOfRange(offset, clearText.size)
            // Everything after the type byte is confirm data; a one-byte message yields an empty
            // array.
            return PacketBytes(confirmData)
        } catch (e: Exception) {
            ConnectionLog.logConnectionErrorWithTag(TAG, e.message.toString())
            throw UnpackWifiDirectNegotiationError(
                "Unpack wifi direct negotiation confirm failed.",
                1,
            )
        }
    }

    private const val TAG = "WifiDirectNegoPacket"

    /**
     * These type bytes are the first decrypted byte of each negotiation message.
     */
    private const val SEEKER_NEGOTIATION_PARAMETER: Byte = 8
    private const val PROVIDER_NEGOTIATION_PARAMETER: Byte = 9
    private const val NEGOTIATION_CONFIRM: Byte = 10
}
