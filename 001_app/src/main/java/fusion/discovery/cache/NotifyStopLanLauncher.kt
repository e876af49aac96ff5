/*
 * On invocation, launches a coroutine in the owner's provider scope that emits a LAN strategy
 * entity on the provider's channel. invoke returns without waiting for that emit.
 */
package fusion.discovery.cache

import utils.CommonUtils
import com.oplus.pantaconnect.agents.StrategyType
import kotlinx.coroutines.launch

private class NotifyStopLanLauncher(private val owner: PublishCoordinator) : () -> Unit {
    override fun invoke() {
        val provider = owner.provider
        provider.scope.launch(block = {
            val channel = provider.channel
            val publishServiceEvent = CommonUtils.createStrategyEntity(StrategyType.LAN)
            channel.emit(publishServiceEvent)
        })
    }
}
