/*
 * Checks one of two senseless-connection preconditions, and the constructor chooses which. The tag
 * constructors test the local switch, read from a lazily resolved provider. The device constructor
 * tests a remote device against the local device type. The mode field picks the branch in
 * isAllowed, and tag and holder are untyped so that each constructor can store different objects
 * in them.
 */
package precondition

import app.codec.CommonUtils
import app.connection4.AccountType
import app.contract.DeviceType2
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import app.flag.FlagHolder as SenselessSwitchProvider
import app.observer.ResolveSenselessSwitchService as SenselessSwitchSupplier

/**
 * 功能描述 盲连前置条件2
 **/
class ConnectionPrecondition2 : Precondition {

    /** 1: 检查本端盲连开关；0: 检查远端设备 **/
    private val mode: Int

    /** 日志TAG 或远端设备 **/
    private val tag: Any

    /**
     * Holds a Lazy of the switch provider in mode 1, or the local DeviceType2 in mode 0; isAllowed
     * casts it to match.
     */
    private val holder: Any

    constructor() : this("PreconditionsForConnection")

    constructor(tag: String) {
        this.mode = 1
        this.tag = tag
        this.holder = CommonUtils.lazyInit(SenselessSwitchSupplier)
    }

    /**
     * 盲连条件 前置
     */
    constructor(device: DisplayDevice, deviceType: DeviceType2) {
        this.mode = 0
        this.tag = device
        this.holder = deviceType
    }

    /**
     * 检查盲连前置条件
     */
    override fun isAllowed(): Boolean {
        if (mode != 0) {
            // 本端盲连开关
            val switchProvider = (holder as Lazy<*>).value as SenselessSwitchProvider
            // Null and false both count as closed, so only an explicit true passes.
            if (switchProvider.asSerializable().getOrNull() != true) {
                ConnectionLog.logConnectionInfoWithTag(
                    tag as String,
                    "local senseless switch is close, return."
                )
                return false
            }
            return true
        }

        // These casts hold because only the device constructor sets mode 0, and it stores the
        // device in tag and the type in holder.
        val deviceType = holder.asDeviceType
        val accountManager = tag.asDisplayDevice

        // 设备类型不同（平板连接 PC 除外）才继续检查
        if (deviceType != accountManager.deviceType &&
            !(deviceType == DeviceType2.PAD && accountManager.deviceType == DeviceType2.PC)
        ) {
            // Missing account info rejects without logging.
            val remoteDevice = accountManager.accountInfo ?: return false
            if (remoteDevice.accountDigest.bytesValue().size == 0) {
                ConnectionLog.logConnectionInfoWithTag(
                    "PreconditionsForConnection",
                    "remote accountDigest is empty! reject do senseless connect. deviceName:${accountManager.displayName}"
                )
                return false
            }

            // 远端盲连开关
            if (accountManager.senselessSwitch.value.toInt() == 1) {
                ConnectionLog.logConnectionInfoWithTag(
                    "PreconditionsForConnection",
                    "remote senseless switch is not open, reject do senseless connect. deviceName:${accountManager.displayName}"
                )
                return false
            }

            // 是否同账号 检查
            if (accountManager.accountState != AccountType.SAME_ACCOUNT) {
                ConnectionLog.logConnectionInfoWithTag(
                    "PreconditionsForConnection",
                    "account fuzzy matching fail! reject do senseless connect. deviceName:${accountManager.displayName}"
                )
                return false
            }
            return true
        }
        // Reached when the two types match, for example PAD and PAD, or when a local PAD meets a
        // remote PC, so those pairs are rejected outright.
        return false
    }

    private val Any?.asDisplayDevice
        get() = this as DisplayDevice
    private val Any?.asDeviceType
        get() = this as DeviceType2
}
