/*
 * Answers "isP2pPhysicalSupported" for a peer id through a chain of checks. The checks are: a
 * non-empty id, an SPP_INSECURE connection to that peer, a countRoutes value of at least 5, a
 * connected device with a display name, a phone–pad pairing in either direction, and the
 * admin-user check. Each check reads a service from ServiceContainer or ConnectedDeviceDisc. The
 * first check that fails sets the code passed to createP2pResult, and the serialized result is the
 * reply.
 */
package app.connection.server

import server.DeviceConnectionServerImpl
import android.os.Bundle
import app.dispatch.RequestHandler
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.logging2.ConnectionLog
import app.proto.PantaUtils
import com.google.protobuf.AbstractMessageLite
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.connector.ConnectorType
import connection.disc.ConnectedDeviceDisc
import peldato.config.SystemSettingsReader

/**
 * 处理器:物理 P2P 能力探测。
 */
class IsP2pPhysicalSupportedProcessor : RequestHandler {

    override val method = "isP2pPhysicalSupported"

    /**
     * Only the path that passes every check builds createP2pResult(1, true); every other branch
     * passes false with a code of 0 or a negative number.
     */
    override suspend fun handleRequest(dvd: String?, data: ByteArray?): ByteArray {
        val result: AbstractMessageLite<*, *>
        if (dvd.isNullOrEmpty()) {
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "isP2pPhysicalSupported: dvd is null"
            )
            // A null or empty id returns code 0 before any service is looked up.
            result = DeviceConnectionServerImpl.createP2pResult(0, false)
        } else {
            // 远端是否存在
            val peerLinks = CommonUtils.lazyInit { ServiceContainer.get(ConnectionCoordinatorProxy::class.java) }
                .value.findConnections(ConnectorType.SPP_INSECURE, dvd)
            ConnectionLog.logConnectionInfoWithTag(
                "DeviceConnectionServerImpl",
                "isP2pPhysicalSupported: peerLinks=$peerLinks"
            )
            // With no SPP_INSECURE connection to the peer, the reply is -102.
            if (peerLinks.isEmpty()) {
                result = DeviceConnectionServerImpl.createP2pResult(-102, false)
            } else {
                // 远端版本
                val remoteVersion = CommonUtils.lazyInit { ServiceContainer.get(DataBusRouterWrapper::class.java) }
                    .value.countRoutes(dvd)
                ConnectionLog.logConnectionInfoWithTag(
                    "DeviceConnectionServerImpl",
                    "isP2pPhysicalSupported, remote version=$remoteVersion"
                )
                // 远端版本低于 5 时不支持
                if (remoteVersion < 5) {
                    // The cut-off is strict: a countRoutes value of 4 gives -103, while 5 moves on
                    // to the device lookup.
                    result = DeviceConnectionServerImpl.createP2pResult(-103, false)
                } else {
                    val device: DisplayDevice? = ConnectedDeviceDisc.getInstance().findDevice(dvd)
                    ConnectionLog.logConnectionInfoWithTag(
                        "DeviceConnectionServerImpl",
                        "isP2pPhysicalSupported, queryDevice=$device"
                    )
                    // If findDevice returns null, deviceState evaluates to null, which is not
                    // CONNECTED, so a missing device also gets -102 here.
                    if (device?.deviceState != DeviceConnectionState.CONNECTED) {
                        result = DeviceConnectionServerImpl.createP2pResult(-102, false)
                    } else if (device?.displayName.isNullOrEmpty()) {
                        // A device that is connected but has a null or empty display name also
                        // gets -102.
                        result = DeviceConnectionServerImpl.createP2pResult(-102, false)
                    } else if (device == null) {
                        ConnectionLog.logConnectionInfoWithTag(
                            "DeviceConnectionServerImpl",
                            "checkRemoteDeviceType: dv is null"
                        )
                        result = DeviceConnectionServerImpl.createP2pResult(-104, false)
                    } else {
                        // The local type is read again in the second half of the condition.
                        // Phone–pad and pad–phone pass, while phone–phone or pad–pad pairs fall to
                        // -104.
                        val localIsPhone = PantaUtils.getDeviceType() == DeviceType2.PHONE
                        val remoteType = device.deviceType
                        // 本地是手机, 远端是平板; 或者本地是平板, 远端是手机
                        if (localIsPhone && remoteType == DeviceType2.PAD ||
                            PantaUtils.getDeviceType() == DeviceType2.PAD && remoteType == DeviceType2.PHONE
                        ) {
                            // 当前用户是否为机主
                            val adminUser = CommonUtils.lazyInit { ServiceContainer.get(SystemSettingsReader::class.java) }
                                .value.isAdminUser()
                            ConnectionLog.logConnectionInfoWithTag(
                                "DeviceConnectionServerImpl",
                                "isP2pPhysicalSupported: adminUser=$adminUser"
                            )
                            // Only an explicit false blocks the request with -101. A null from
                            // getOrNull passes just as true does.
                            if (adminUser.getOrNull() == false) {
                                result = DeviceConnectionServerImpl.createP2pResult(-101, false)
                            } else {
                                ConnectionLog.logConnectionInfoWithTag(
                                    "DeviceConnectionServerImpl",
                                    "isP2pPhysicalSupported: p2p physical request support"
                                )
                                result = DeviceConnectionServerImpl.createP2pResult(1, true)
                            }
                        } else {
                            result = DeviceConnectionServerImpl.createP2pResult(-104, false)
                        }
                    }
                }
            }
        }
        // Every branch assigns result exactly once, so the reply is always one serialized
        // createP2pResult message.
        return result.toByteArray()
    }

    override suspend fun handleRequestWithBundle(dvd: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
        // The bundle variant always returns an empty array.
        return byteArrayOf()
    }
}
