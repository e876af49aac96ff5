/*
 * Closes a device connection on request. An empty dvd is rejected with false, and the closeAll and
 * blacklist flags are read from the options' extra, both defaulting to false. It then either
 * reports a close of all connections through the ListenerProxy, or passes the hex-decoded dvd and
 * connector type to verifyData and returns that result.
 */
package connection.processor

import app.codec.CommonUtils
import app.connection4.DisconnectAction
import app.connection4.GlobalDeviceConnectOptions
import app.devicemgr.DeviceMgrWrapper
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.google.gson.JsonObject
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import datasync.ListenerProxy
import encoding.ParsingUtils
import peldato.connection.manager.QueryingHandler

private const val TAG = "ProviderDisconnectProcessor"

class ProviderDisconnectProcessor : QueryingHandler {
    private val gkService = CommonUtils.lazyInit(GkServiceInitializer)
    private val deviceIdService = CommonUtils.lazyInit(DeviceIdServiceInitializer)
    override suspend fun query(
        connection: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        disconnectAction: DisconnectAction,
    ): Any? {
        val dvd = device.dvd
        if (dvd.isEmpty()) {
            ConnectionLog.logConnectionErrorWithTag(TAG, "closeConnection: dvd is empty!")
            return false
        }

        val extra = options.extra
        val isCloseAll = extra?.isCloseAll ?: false
        val isBlack = extra?.addBlacklist ?: false
        ConnectionLog.logConnectionInfoWithTag(TAG, "closeConnection: isCloseAll = $isCloseAll, addBlackList = $isBlack")

        if (isBlack) {
            SenselessBlackListApi.getImpl().isBlackListed(ParsingUtils.parseHex(dvd))
        }

        if (isCloseAll) {
            // findConnections is called with no connector type. disconnectAction runs only when it
            // returns an empty list, yet true is returned either way.
            val connections = connection.findConnections(null, dvd)
            if (connections.isEmpty()) {
                disconnectAction.invoke()
            }
            // The record goes out as a JSON string with code 11001. It carries the blacklist flag,
            // an active-disconnect flag and this device's id bytes as hex.
            val record = JsonObject()
            record.addProperty("onet_disconnect_is_blacklist", isBlack)
            record.addProperty("onet_disconnect_is_active", true)
            val idService = deviceIdService.value as DeviceMgrWrapper
            record.addProperty("device_id", idService.idBytes.bytesToHex())
            val gkService = this.gkService.value as ListenerProxy
            gkService.forwardError(11001, dvd, "11001", record.toString())
            return true
        } else {
            val connector = options.connectorType
            val data = ParsingUtils.parseHex(dvd)
            return connection.verifyData(data, connector)
        }
    }
}
