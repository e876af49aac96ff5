/*
 * Holds the per-client state of one BLE scan: the client and its ScanRequest2, a start time taken
 * at construction, an optional found time, a volatile state that starts at FINDING_SERVICE, a
 * session key from ResolvableDeviceId.createRandom() and a MAC hash built during init.
 */
package app.ble.scan

import android.os.SystemClock
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.MacAddressHash
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import encoding.ParsingUtils

class BleScanSession(
    internal val client: DiscoveryClient,
    internal val request: ScanRequest2,
) {
    internal val startMillis = SystemClock.elapsedRealtime()
    internal var foundMillis: Long? = null

    @Volatile
    var state = DeviceType2.FINDING_SERVICE
    internal var name: String = ""

    internal var sessionKey: ResolvableDeviceId = ResolvableDeviceId.createRandom()

    internal var macHash: MacAddressHash
    /**
     * The parsed hex must be exactly six bytes; any other length makes construction throw
     * ServiceException with INTERNAL_ERROR.
     */
    init {
        val bytes = ParsingUtils.parseHex("000000000000")
        if (bytes.size != 6) {
            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Invalid mac hash.")
        }
        macHash = MacAddressHash(bytes)
    }
}
