/*
 * Pairs a TerminalInfo with its active flag and raw private Bluetooth address, and yields the
 * address to connect with.
 */
package app.ancs

import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import encoding.maskLeadingHalf

data class TerminalInfoExt(
    val terminalInfo: TerminalInfo,
    val isActive: Boolean,
    // 未脱敏
    val privateBluetoothAddress: String?,
) {
    /**
     * Derived once at construction and not part of equals or copy parameters.
     */
    val isInactive = !isActive

    /**
     * 获取可连接的地址。
     * @return 返回私有蓝牙地址。
     */
    fun getConnectingAddress(): Result<String> {
        val address = privateBluetoothAddress
        // Whitespace-only addresses fail as well as null or empty ones.
        if (address.isNullOrBlank()) {
            val msg = "getConnectingAddress failed, invalid privateBluetoothAddress=${privateBluetoothAddress?.maskLeadingHalf()}"
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, msg))
        }
        return Result.success(address)
    }

    override fun toString(): String {
        // Masks the private address, which is stored unmasked, so this output is used in logs.
        return "TerminalInfoExt(terminalInfo=$terminalInfo, isActive=$isActive, privateBluetoothAddress=${privateBluetoothAddress?.maskLeadingHalf()})"
    }
}
