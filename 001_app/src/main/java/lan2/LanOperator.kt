/*
 * Base class holding one LAN link's role, device type, peer id, port, address and status flags.
 * Subclasses supply execute, and disconnectAp passes the operator itself to LanConnectManager for
 * disconnection.
 */
package lan2

import app.contract.DeviceType2
import app.hex.maskIdentifier

/**
 *
 * LanOperator
 */
abstract class LanOperator(
    val operatorType: ConnectRole,
    val deviceType: DeviceType2,
    val peerDvd: String,
) {
    // operator 对应 port
    var port = 0
    // 是否连接蓝牙
    var isBtExisted = false

    // 是否连接局域网
    var isLanExisted = false

    // 是否强制保持
    var isForcedHolding = false

    // 是否可用
    var isAvailable = false

    // 对端地址
    var peerAddr = ""

    /**
     * Unlike the other flags, this one starts true.
     */
    var isBtBondLan = true

    // 执行Operator
    abstract fun execute()

    /** Drops this operator's LAN link as for a lost LAN (reason 1). */
    fun disconnectAp() {
        LanConnectManager.getInstance().disconnectOperator(this, 1)
    }

    /**
     * The log string masks the peer id and address with maskIdentifier, while the port and flags
     * are printed as they are.
     */
    override fun toString(): String {
        return "LanOperator{" +
                "mPeerDvd= " + peerDvd.maskIdentifier() +
                ", mDeviceType= " + deviceType +
                ", mOperatorType= " + operatorType.getString() +
                ", mPort= " + this.port +
                ", mIsBtExisted= " + this.isBtExisted +
                ", mIsLanExisted= " + this.isLanExisted +
                ", mIsBtBondLan= " + this.isBtBondLan +
                ", mIsForcedHolding= " + this.isForcedHolding +
                ", mPeerAddr= " + peerAddr.maskIdentifier() +
                "}"
    }
}
