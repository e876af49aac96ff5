/*
 * Subscribes two callbacks to a lazily resolved event bus, at most once per instance; primary
 * events also stamp a shared timestamp before their callback runs.
 */
package app.wifi

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean

class WifiEventRegistrar(
    val onPrimaryEvent: () -> Unit,
    val onSecondaryEvent: () -> Unit
) {
    /**
     * Held in the companion, so all instances write one value and the latest primary event from
     * any registrar wins.
     */
    companion object {
        // Time of the last primary event, in milliseconds
        var lastEventTime = 0L
    }
    val eventBus = CommonUtils.lazyInit {
        ServiceContainer.resolver.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    val started = AtomicBoolean(false)

    fun registerListeners() {
        // compareAndSet lets only the first caller subscribe; repeated or concurrent calls return
        // without registering twice.
        if (started.compareAndSet(false, true)) {
            eventBus.value.register(SysEventTopic.PrimaryEvent.instance) { t, e ->
                lastEventTime = System.currentTimeMillis()
                onPrimaryEvent()
            }
            eventBus.value.register(SysEventTopic.SecondaryEvent.instance) { t, e -> onSecondaryEvent() }
        }
    }
}
