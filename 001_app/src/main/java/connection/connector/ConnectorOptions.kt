package connection.connector

import com.oplus.peldato.connection.FusionConnectRequestPacket
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import pair2.PairDevice

/**
 * decision, retryCount, isEncrypted and doDecrypt can change after construction. All other values
 * are fixed once built.
 */
class ConnectorOptions
/**
 * Connector connect argument constructor
 * @param address 连接地址
 * @param gattConnectType 蓝牙连接类型
 * @param transportType 传输类型
 * @param decision Wi-Fi P2P协商参数
 * @param connection 链路控制相关参数
 * @param remoteDevice 远端设备
 * @param onDisconnected 断开连接
 * @param port 端口号
 */ constructor(
        val address: String = "",
        val gattConnectType: GattConnectType? = GattConnectType.GATT_CONNECT_OPTIMIZED,
        val transportType: Int = 0,
        var decision: P2pNegoParameters = WifiP2pDecision(0),
        val connection: P2pGoTransport? = null,
        val remoteDevice: PairDevice = PairDevice(),
        val onDisconnected: () -> Unit = UnitProvider,
        val dstDeviceId: String = "",
        var retryCount: Int = 0,
        val port: Int = 0,
        val quavaFenRequestPacket: FusionConnectRequestPacket = FusionConnectRequestPacket(),
        val pairingMode: PairingMode = PairingMode.DD15,
) {
    // Always 2 and not settable through the constructor, unlike retryCount.
    val reconnectTimes = 2
    // Always empty, because it is not a constructor parameter.
    val srcDeviceId = ""

    // The session the connect runs in, for callers that keep one; it names a connect to cancel.
    var sessionId: String = ""

    // 是否加密
    var isEncrypted: () -> Boolean = FalseProvider

    // 解密
    var doDecrypt: (ByteArray) -> ByteArray = EmptyBytesTransform

    // isEncrypted and doDecrypt print as function objects, not their results. retryCount and
    // pairingMode are not included.
    override fun toString(): String {
        return "ConnectorOptions(" +
                "address='$address', gattConnectType=$gattConnectType, reconnectTimes=$reconnectTimes, " +
                "transportType=$transportType, decision=$decision, connection=$connection, " +
                "remoteDevice=$remoteDevice, isEncrypted=$isEncrypted, " +
                "doDecrypt=$doDecrypt, onDisconnected=$onDisconnected, srcDeviceId='$srcDeviceId', " +
                "dstDeviceId='$dstDeviceId', port=$port, quavaFenRequestPacket=$quavaFenRequestPacket)"
    }
}
