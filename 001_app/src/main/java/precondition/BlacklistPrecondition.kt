/*
 * Rejects a device whose senseless device id byte appears in the blacklist's cached bytes, logging
 * a masked id when it does. It implements Precondition, so it can be checked alongside the other
 * connection preconditions.
 */
package precondition

import app.advertise.ByteTypeHolder
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import util.AddressFormatter

/**
 * 功能描述 屏蔽检查
 **/
class BlacklistPrecondition(
    private val device: DisplayDevice,
    private val blacklist: SenselessBlackListApi
) : Precondition {

    override fun isAllowed(): Boolean {
        // Returns at the first matching entry. A null cached entry also matches a device whose id
        // is null, because both sides then compare as null.
        blacklist.getCachedBytes().forEach {
            // 发起连接的设备是否已经被屏蔽
            if (it?.toInt() == device.accountInfo?.senselessDeviceId.potentialValue) {
                ConnectionLog.logConnectionInfoWithTag(
                    "PreconditionsForConnection",
                    "remote device is in blacklist! " +
                            "reject do senseless connect. deviceName:${device.displayName}, " +
                            "deviceId:${AddressFormatter.mask(device.accountInfo?.senselessDeviceId?.toString())}"
                )
                return false
            }
        }
        return true
    }

    // 转换为可空的 Int 以便比较
    private val ByteTypeHolder?.potentialValue: Int?
        get() {
            val value = this?.getByteValue() ?: return null
            return value.toInt()
        }
}
