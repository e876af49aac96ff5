/*
 * Turns a network measurement for one remote device into a SocketQos and checks it against LAN
 * limits from the manager's config store. The QoS is checked only when the device still has a WLAN
 * TCP agent and a seeker whose LAN exists. An accepted QoS is broadcast, uploaded, stored in
 * socketQosMap, sent to the peer and used to start the data channel before handleQosAvailable
 * runs. A rejected QoS disconnects the device.
 */
package lan2

import android.os.Bundle
import app.codec.CommonUtils
import app.hex.hexToBytes
import app.hex.maskIdentifier
import app.logging2.ConnectionLog
import com.google.gson.JsonObject
import com.heytap.accessory.discovery.DispatchRunnable
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.connectionservice.lan.SocketState
import com.oplus.peldato.datatrans.dbr.DataChannelInfo
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import connection.connector.ConnectorType
import valrolin.MeasurementListener
import app.common.CommonHelper.Companion.buildLanQos
import app.common.CommonHelper.Companion.uploadLanConnectQos

class LanQosCallback(
    private val manager: LanConnectManager,
    private val localAddress: String,
    private val deviceId: String
) : MeasurementListener {

    override fun onMeasured(result: NetworkMeasurementResult) {
        val rtt = result.roundTripTime
        val lossRate = result.packetLossRate
        val rssi = result.rssi
        val bandwidth = result.throughput
        val resultCode = result.resultCode
        ConnectionLog.logConnectionInfoWithTag(
            "Lan_LanConnectManager",
            "parseNetworkQuality,resultCode=$resultCode, lossRate=$lossRate, rssi=$rssi, rtt=$rtt,throughput=$bandwidth"
        )
        // Only result code 1001 with both loss rate and RTT present produces a QoS; otherwise
        // integrate is null and nothing further happens. RTT and loss rate are narrowed with
        // toInt.
        val integrate = if (resultCode == 1001 &&
            lossRate != null && rtt != null
        ) {
            // When throughput is null, bandwidth stays at whatever the SocketQos constructor gives
            // it.
            SocketQos(rtt.toInt(), lossRate.toInt(), localAddress, rssi).also { qos ->
                bandwidth?.let { qos.bandwidth = it.toInt() }
            }
        } else {
            null
        }
        integrate?.let {
            val dvd = deviceId
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, onSocketQosAvailable, dvd= "
                    + dvd.maskIdentifier() + ", qos= $it")
            val transportProxy = CommonUtils.lazyInit(DeviceStateResolver).value
            val hexToBytes = dvd.hexToBytes()
            // The agent is looked up by the device id decoded from hex.
            val agent = transportProxy.findAgent(ConnectorType.WLAN_TCP, hexToBytes)
            // With no WLAN TCP agent the measurement is dropped without disconnecting the device
            // or uploading anything.
            if (agent == null) {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "accessory has been disconnected!")
                return
            }
            val curSeeker = manager.lanSeekers[dvd]
            // The measurement is also dropped when no seeker exists or its LAN is gone.
            if (curSeeker == null || !curSeeker.isLanExisted) {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "onSocketQosAvailable, but lan not existed!")
                return
            }
            AppServicesBean.log("SCheckSocket=$dvd")
            // Set before the limit test, so accepted and rejected QoS both carry the default error
            // code.
            it.errorCode = manager.defaultErrorCode
            ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager",
                "authenticateSocketQos, qos= $it, dvd= ${dvd.maskIdentifier()}, rus= ${manager.configStore}")
            // All three limits must hold: bandwidth at least lanSupportedBandwidth, and loss rate
            // and delay at most their limits. With limits 20, 5 and 100, a QoS of 20, 5 and 100
            // passes, while a delay of 101 fails.
            if (it.bandwidth >= manager.configStore.value.lanSupportedBandwidth &&
                it.packetLossRate <= manager.configStore.value.lanPacketLossRate &&
                it.delay <= manager.configStore.value.lanDelay
            ) {
                ConnectionLog.logConnectionInfoWithTag("Lan_LanConnectManager", "Lan_Track, onSocketQosAvailable, authentication succeed!")

                val ds = DispatchRunnable(3, manager, dvd)
                AsyncTaskRunner.execute("SendApBroadcast", ds)
                it.state = SocketState.SOCKET_QOS_AVAILABLE
                val apInfo = manager.remoteApInfos[dvd]
                // Without remote AP info nothing is stored, uploaded or sent to the peer, and
                // handleQosAvailable is skipped.
                if (apInfo == null) {
                    ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "get rssi with apInfo failed! in fact this won't happen!")
                } else {
                    // The measured RSSI is overwritten by the remote AP's RSSI before upload and
                    // storage.
                    it.rssi = apInfo.mRssi
                    val lanQosInfo = buildLanQos(true, it, manager.localApInfo, apInfo, manager.configStore.value)
                    uploadLanConnectQos(lanQosInfo)
                    manager.socketQosMap[dvd] = it
                    val seeker = manager.lanSeekers[dvd]
                    if (seeker != null) {
                        // 发送QOS可用给对端
                        val qos = SocketQos(it)
                        qos.ip = manager.localApInfo.getIp()
                        qos.state = it.state
                        ConnectionLog.logConnectionInfoWithTag(
                            "Lan_Seeker",
                            "executeQosAvailable, dvd= ${dvd.maskIdentifier()}, qos= $qos"
                        )
                        ConnectionLog.logConnectionInfoWithTag(
                            "Lan_LanMsgExecutor",
                            "sendQosMsg, dvd=${dvd.maskIdentifier()}, qos=$qos"
                        )
                        val json = JsonObject()
                        json.addProperty("bandWidth", qos.bandwidth)
                        json.addProperty("deviceId", LanMsgExecutor.deviceManagerLazy.value.id)
                        json.addProperty("delay", qos.delay)
                        json.addProperty("packetLossRate", qos.packetLossRate)
                        json.addProperty("ip", qos.ip)
                        json.addProperty("rssi", qos.rssi)
                        // The JSON is delivered through forwardError with code 14005, passing the
                        // remote dvd.
                        LanMsgExecutor.manager.forwardError(14005, dvd, "14005", json.toString())

                        // The seeker enters DATABUS_CONNECTING before the channel callback is
                        // registered; a null router skips the registration.
                        seeker.setSeekerState(LanState.DATABUS_CONNECTING)
                        ConnectionLog.logConnectionInfoWithTag(
                            "Lan_Seeker",
                            "LanSeeker, init lan channel,  dvd= ${dvd.maskIdentifier()}"
                        )
                        val info = DataChannelInfo()
                        info.mConnectionType = 16
                        info.mDvd = dvd
                        info.mProtocolType = 1
                        val extra = Bundle()
                        seeker.dbrService.value.router?.registerCallback(info)
                    } else {
                        ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "syncQosToRemote, but didn't found curSeeker")
                    }
                    // Runs whenever remote AP info exists, even when no seeker was found.
                    manager.handleQosAvailable(it, dvd)
                }
            } else {
                ConnectionLog.logConnectionWarningTagged("Lan_LanConnectManager", "Lan_Track, onSocketQosAvailable, authentication failed!")
                // 不满足，还是要关闭
                manager.disconnectDevice(3, dvd)
                manager.remoteApInfos[dvd]?.let { apInfo ->
                    val lanQosInfo = buildLanQos(false, it, manager.localApInfo, apInfo, manager.configStore.value)
                    uploadLanConnectQos(lanQosInfo)
                }
            }
        }
    }

}
