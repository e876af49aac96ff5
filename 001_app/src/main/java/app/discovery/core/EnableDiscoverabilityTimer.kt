/*
 * Suspends for the timeout, then clears the health discoverability flag and asks the
 * ExtensionDiscovery use case to set the discoverability timer for the device type again.
 */
package app.discovery.core

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.filter2.DiscoverabilityState
import app.log5.DiscLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

private suspend fun enableDiscoverabilityTimer(
    timeout: Ref.LongRef,
    discoveryRegistry: DiscoveryRegistry,
    deviceType: DeviceType2
) {
    // Reads timeout.element when the delay starts; if the coroutine is cancelled during the delay,
    // nothing below runs.
    delay(timeout.element)
    DiscoverabilityState.healthDiscoveryEnabled = false
    DiscLog.logInfoWithTag("DiscTimer", "enableDiscoverability timeout, enableDiscoverability again")
    val useCase = discoveryRegistry.useCaseLazy.value.useCase
    // A null use case throws only after the flag has already been cleared.
    if (useCase != null) {
        useCase.setDiscoverabilityTimer(deviceType, true, 0L)
    } else {
        throw ServiceException(ErrorCode2.USE_CASE_NULL_ERROR)
    }
}
