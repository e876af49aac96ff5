/*
 * Handles the enableConnectionHolding request, which switches forced holding of a device's
 * connection on or off. The payload is parsed as an EnableConnectionHolding message, and its
 * connect type is mapped to a ConnectorType. WLAN TCP is handled here against the LAN manager's
 * seeker and provider maps, which are keyed by device id. Every other type is passed to the
 * server's holding manager. The handler answers with a serialized SealedResult, or with an empty
 * array when no payload arrives.
 */
package app.connection.server

import android.os.Bundle
import app.contract.DeviceType2
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.hex.StringExtKt2
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import lan2.ConnectionServiceResolver
import protocol.PC
import util.AddressFormatter
import logging.Logger2

internal class ConnectionHoldingProcessor : RequestHandler {
    override val method: String = "enableConnectionHolding"

    /**
     * A null payload skips all work and returns an empty array instead of a SealedResult. The
     * return inside let exits handleRequest directly with the serialized reply.
     */
    override suspend fun handleRequest(requestId: String, payload: ByteArray?): ByteArray {
        return payload?.let {
            val parameters = PC.EnableConnectionHolding.parseFrom(it)
            val server = ServerHolder.server
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "enableConnectionHolding, dvd=" + AddressFormatter.mask(parameters.deviceId) +
                    ", connectionType=" + parameters.connectType +
                    ", isForcedHolding=" + parameters.isForcedHolding
            )
            // ConnectType.forNumber turns the raw int from the message into the enum, and
            // ConnectorTypes.fromConnectType picks the connector family that selects the branch
            // below.
            val connectorType =
                ConnectorTypes.fromConnectType(ConnectType.forNumber(parameters.connectType))
            // WLAN_TCP is handled inline below. Every other connector type goes to
            // holdingManager.enableHolding with the caller's pid, device id and forced flag, so
            // both switching on and switching off are decided there.
            when (connectorType) {
                ConnectorType.WLAN_TCP -> {
                    val deviceId = parameters.deviceId
                    val isForcedHolding = parameters.isForcedHolding
                    val lanOperator = server.lanConnectManager
                    ConnectionLog.logConnectionInfoWithTag(
                        "Lan_LanConnectManager",
                        "enableConnectionHolding, dvd= " +
                            (if (deviceId != null) StringExtKt2.maskId(deviceId) else null) +
                            ", isForcedHolding= " + isForcedHolding
                    )
                    // Both maps are looked up by the same device id. A device can have a seeker
                    // entry, a provider entry, both or neither, and each entry is handled on its
                    // own.
                    val providers = lanOperator.providers
                    val seekers = lanOperator.lanSeekers
                    // Switching holding on only sets the flag, and only for entries whose device
                    // type is PC. Entries of other types are left as they are, and nothing is
                    // executed on this path.
                    if (isForcedHolding) {
                        val curSeeker = seekers[deviceId]
                        if (curSeeker != null && curSeeker.deviceType == DeviceType2.PC) {
                            curSeeker.isForcedHolding = true
                            ConnectionLog.logConnectionInfoWithTag(
                                "Lan_LanConnectManager",
                                "startForceHolding, curSeeker= $curSeeker"
                            )
                        }
                        val curProvider = providers[deviceId]
                        if (curProvider != null && curProvider.deviceType == DeviceType2.PC) {
                            curProvider.isForcedHolding = true
                            ConnectionLog.logConnectionInfoWithTag(
                                "Lan_LanConnectManager",
                                "startForceHolding, curProvider= $curProvider"
                            )
                        }
                    } else {
                        // Turning holding off clears the flag and closes each entry that is still
                        // open, whatever its device type. The flag is cleared before execute() is
                        // called.
                        val curSeeker = seekers[deviceId]
                        ConnectionLog.logConnectionInfoWithTag(
                            "Lan_LanConnectManager",
                            "stopForceHolding, curSeeker= $curSeeker"
                        )
                        if (curSeeker != null && !curSeeker.isClosed) {
                            curSeeker.isForcedHolding = false
                            curSeeker.execute()
                        }
                        val curProvider = providers[deviceId]
                        ConnectionLog.logConnectionInfoWithTag(
                            "Lan_LanConnectManager",
                            "stopForceHolding, curProvider= $curProvider"
                        )
                        if (curProvider != null && !curProvider.isClosed) {
                            curProvider.isForcedHolding = false
                            curProvider.execute()
                        }
                        // The P2P check needs at least one of the two entries to exist and be a
                        // PC; when both are absent the safe-call comparisons are false and the
                        // lookup is skipped. lazy(...).value builds a new Lazy and reads it at
                        // once, so the connection service is resolved on every pass.
                        val pc = DeviceType2.PC
                        // A PC that already has a P2P link drops its WLAN connection
                        if ((curProvider?.deviceType == pc || curSeeker?.deviceType == pc) &&
                            lazy(ConnectionServiceResolver).value
                                .findConnections(ConnectorType.P2P_TCP, deviceId).isNotEmpty()
                        ) {
                            ConnectionLog.logConnectionInfoWithTag(
                                "Lan_LanConnectManager",
                                "stopForceHolding, pc p2p connected, disconnect wlan"
                            )
                            // Here any entries found are reset and executed again, with no device
                            // type or isClosed condition.
                            curSeeker?.isForcedHolding = false
                            curSeeker?.execute()
                            curProvider?.isForcedHolding = false
                            curProvider?.execute()
                        }
                    }
                }
                else -> server.holdingManager.enableHolding(
                    parameters.pid,
                    parameters.deviceId,
                    connectorType,
                    parameters.isForcedHolding
                )
            }
            // The reply is SUCCESS with no data whenever the code above returns normally. An
            // exception from parsing, the LAN entries or the holding manager leaves the handler
            // instead of becoming an ERROR reply.
            val holdingResult = Result.success(true)
            val channelType = ChannelType.CONNECTION
            val sealedResult = if (holdingResult.isSuccess) {
                Logger2.logTagged("PTC.ConnResults onSuccess", "it: ${holdingResult.getOrNull()}")
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = holdingResult.exceptionOrNull()
                if (error != null) {
                    Logger2.logMessage("PTC.ConnResults onFailure")
                    androidx.activity.SharedHelpers.failureReply(
                        error,
                        channelType,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
            return sealedResult.toByteArray()
        } ?: ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        requestId: String,
        bundle: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        // Not supported
        return ByteArray(0)
    }
}
