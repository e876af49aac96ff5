/*
 * Handles the compatScpSavePairDevice request by decoding a PairDeviceInfo protobuf, building a
 * PairDevice from it and saving it through the pair service on the server's coroutine scope. The
 * reply is a serialized success result built without waiting for the save, so save errors never
 * reach the caller.
 */
package app.connection.server

import android.os.Bundle
import app.codec.CommonUtils
import connection.connector.ConnectorTypes
import app.contract.DeviceTypes
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import pair2.PairDevice
import com.oplus.pantaconnect.agents.PairDeviceInfo
import kotlinx.coroutines.launch

class CompatScpSavePairDeviceProcessor : RequestHandler {
    override val method: String = "compatScpSavePairDevice"

    override suspend fun handleRequest(callerPkg: String, data: ByteArray?): ByteArray {
        if (data == null) {
            // A null body yields an empty array instead of an encoded result.
            return ByteArray(0)
        }
        return data.run {
            val server = ServerHolder.server
            PairDeviceInfo.parseFrom(this).run {
                ConnectionLog.logConnectionInfoWithTag(
                    "DeviceConnectionServerImpl",
                    "compatScpSavePairDevice"
                )
                val pairService = CommonUtils.lazyInit(ServiceAccessProvider)
                // Connector and device types are converted from their protobuf numeric forms
                // through ConnectorTypes.fromConnectType and DeviceTypes.fromMajor, and the remote
                // device id is copied out of its ByteString.
                val pairDevice = PairDevice(
                    deviceId = remoteDeviceId.toByteArray(),
                    bluetoothMacAddress = address,
                    connectorType = ConnectorTypes.fromConnectType(connectorType),
                    kscAlias = kscAlias,
                    isSenseless = isSenseless,
                    deviceType = DeviceTypes.fromMajor(deviceType)
                )
                server.scope.launch {
                    pairService.value.savePairedDevice(pairDevice)
                }
            }
            Result.success(Unit).toSealedResult(ChannelType.CONNECTION).toByteArray()
        }
    }

    override suspend fun handleRequestWithBundle(
        callerPkg: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }

}
