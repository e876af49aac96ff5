/*
 * On invocation, launches notifyStopAllJob for the owner's provider inside that provider's
 * coroutine scope.
 */
package fusion.discovery.cache

import kotlinx.coroutines.launch

private class StartDiscoveryLauncher(private val owner: PublishCoordinator) : () -> Unit {
    override fun invoke() {
        val provider = owner.provider
        provider.scope.launch { notifyStopAllJob(provider) }
    }
}
