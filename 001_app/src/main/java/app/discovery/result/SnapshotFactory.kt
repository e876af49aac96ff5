/*
 * Builds an AgingChannel over the cloud-device and plugin caches, then registers its handler for
 * aging-trigger events on the resolved event bus.
 */
package app.discovery.result

import sysevent.SysEventTopic

internal class SnapshotFactory(private val repository: AgingDiscResultRepository) : () -> AgingChannel {
        override fun invoke(): AgingChannel {
            val snapshot = AgingChannel(repository.cachedCloudDevices, repository.cachedPluginResults)
            lazy(AccountKeyServiceResolver).value.register(SysEventTopic.AgingTrigger, snapshot.handler)
            return snapshot
        }
    }
