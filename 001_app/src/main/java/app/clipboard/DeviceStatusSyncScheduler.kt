/*
 * Holds the callback and the fixed topic list that DeviceStatusSyncImpl.init subscribes. Each
 * topic's handler just forwards its topic to topicHandler, and the event registry is resolved on
 * first use.
 */
package app.clipboard

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import sysevent.SysEventTopic
import di.definition.DefinitionException

class DeviceStatusSyncScheduler(val topicHandler: (SysEventTopic) -> Unit) {
    val subscriptionRegistry = lazy {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Adding a topic here makes init subscribe it and release unsubscribe it.
     */
    val topics =
        listOf(
            SysEventTopic.ScreenOn,
            SysEventTopic.DeviceActivated,
            SysEventTopic.UnlockFinished,
            SysEventTopic.CellularNetworkOn,
            SysEventTopic.CellularNetworkOff,
            SysEventTopic.Charging,
            SysEventTopic.BatteryLow,
            SysEventTopic.BatteryOkay,
        )
}
