/*
 * Keeps a shared, thread-safe cache of bound iPhone entries and converts parsed device records
 * into those entries. BoundIPhoneRepository refills and reads this cache, and its companion
 * removes entries from it.
 */
package app.ancs

import app.contract.DeviceType2
import app.contract.ProtocolDeviceId
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import encoding.maskLeadingHalf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2

object AncsCache {
    /**
     * Keyed by the entry's device address. A successful refresh replaces the whole contents, and a
     * failed refresh returns this map unchanged.
     */
    val terminalInfoMap = ConcurrentHashMap<String, TerminalInfoExt>()
    /**
     * While false, the repository skips the provider query and treats the bound list as empty.
     */
    val guessUsingAncs = AtomicBoolean(false)

    fun describeDeviceInfo(info: DeviceInfo): String {
        return "DeviceInfo(mac=${info.mac?.maskLeadingHalf()}, name=${info.name?.maskLeadingHalf()}, sharedType=${info.sharedType}, deviceModel=${info.deviceModel}, protocolDeviceId=${info.protocolDeviceId?.maskLeadingHalf()}, isActive=${info.isActive}, privateMac=${info.privateMac?.maskLeadingHalf()})"
    }

    fun toTerminalInfoExt(info: DeviceInfo): Result<TerminalInfoExt> {
        Logger2.info("AncsBindingRepository", "toTerminalInfoExt, deviceInfo=${describeDeviceInfo(info)}")
        // Fails whenever ProtocolDeviceId.parse fails. A null isActive defaults to true, and a
        // null name or mac becomes an empty string.
        return ProtocolDeviceId.parse(info.protocolDeviceId.orEmpty()).map {
            TerminalInfoExt(
                terminalInfo = TerminalInfo(
                    deviceId = it.deviceIdHex,
                    deviceName = info.name.orEmpty(),
                    deviceType = DeviceType2.IPHONE,
                    deviceAddress = info.mac.orEmpty(),
                ),
                isActive = info.isActive ?: true,
                privateBluetoothAddress = info.privateMac,
            )
        }
    }
}
