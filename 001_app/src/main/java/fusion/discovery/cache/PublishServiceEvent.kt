/*
 * Carries a published service's info and device state, an optional strategy type, and a stop flag
 * that defaults to true.
 */
package fusion.discovery.cache

import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.core.model.CommonDeviceState
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo

data class PublishServiceEvent(
    val commonPublishState: CommonDeviceState,
    val serviceInfo: ServiceInfo,
    val isStop: Boolean = true,
    val strategyType: StrategyType?
)
