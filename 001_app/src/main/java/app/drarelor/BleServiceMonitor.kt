/*
 * Connects a ReceiverListener to a shared event bus when it is built. The init block obtains the
 * bus through CommonUtils.lazyInit(ServiceResolver) and registers one handler for each topic, each
 * handler built around this monitor. The handlers fall into three tables that differ only in how
 * they are called: with the event, or with no arguments.
 */
package app.drarelor

import callbacks2.StateCallbacks
import app.codec.CommonUtils
import app.events.EventBusRegistry
import sysevent.SysEventTopic

class BleServiceMonitor(val listener: ReceiverListener) {
    /**
     * The same listener object, seen through its StateCallbacks type.
     */
    val stateCallbacks: StateCallbacks = listener

    /**
     * bus.value is cast to EventBusRegistry at every registration, so a bus of another type fails
     * construction with a ClassCastException.
     */
    init {
        // The event bus (ServiceResolver) is taken before any handler table is built.
        val bus = CommonUtils.lazyInit(ServiceResolver)

        // Build the topic-to-handler tables, and register each handler with the bus
        mapOf(
            Pair(SysEventTopic.Topic122, EnableOnResult(this)),
            Pair(SysEventTopic.Topic121, DisableOnResult(this)),
            Pair(SysEventTopic.Topic124, RefreshOnResult(this)),
            Pair(SysEventTopic.Topic117, NetworkIntentHandler(this))
        ).forEach { (topic, handler) -> (bus.value as EventBusRegistry).register(topic) { _, event -> handler(event) } }
        // These handlers ignore the event payload and are invoked with no arguments.
        mapOf(
            Pair(SysEventTopic.Topic116, WifiEnabledAction(this)),
            Pair(SysEventTopic.Topic115, WifiDisabledAction(this)),
            Pair(SysEventTopic.Topic114, EmptyActionOne),
            Pair(SysEventTopic.Topic74, EmptyActionTwo),
            Pair(SysEventTopic.Topic72, EmptyActionThree),
            Pair(SysEventTopic.Topic73, EmptyActionFour),
            Pair(SysEventTopic.Topic113, EnableP2pAction(this)),
            Pair(SysEventTopic.Topic112, DisableP2pAction(this))
        ).forEach { (topic, handler) -> (bus.value as EventBusRegistry).register(topic) { _, _ -> handler() } }
        // A one-entry table whose handler receives the event, as in the first table.
        mapOf(
            Pair(SysEventTopic.Topic105, P2pExtraHandler(this))
        ).forEach { (topic, handler) -> (bus.value as EventBusRegistry).register(topic) { _, event -> handler(event) } }
    }
}
