/*
 * Reports that opening the LAN server failed for an interface, suspends for one second without
 * blocking the thread, then calls prepare once more and does not inspect its Result.
 */
package advertise2

import app.contract.DeviceAddress
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import kotlinx.coroutines.delay

internal suspend fun registerRetry(
    nif: NetInterfaceType,
    error: Throwable,
    ad: LanAdvertiser,
    address: DeviceAddress?
) {
    DiscLog.reportErrorWithTag(
        "LanAdvertiser",
        "LanServer open failed," +
            " nif=${nif}," +
            " message=${error.message}." +
            " Retry after 1 second"
    )
    delay(1000L)
    ad.sender.prepare(nif, address)
}
