/*
 * Watches the event bus for Wi-Fi and Bluetooth coming on during a dialog round, and reacts on the
 * main thread by running DeferredAction kind 12. reset clears the flags and calls subscribe, which
 * registers one handler per topic. Each handler unregisters its topic after its first event, so
 * each new round must subscribe again. The Wi-Fi handler acts only when Bluetooth is already
 * enabled and clickOpen is true; the Bluetooth handler acts without conditions. The bus and
 * Context come lazily from ServiceContainer, and a missing registration throws DefinitionException
 * on first use.
 */
package app.dialog3

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
import di.definition.DefinitionException
import app.logging.ServiceLogger
import keyboard.DeferredAction
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent
import sysevent.SysEventTopic

class EventSubscriber {
    /**
     * Exposed as a plain field for Java callers; the Context is looked up only on the first access
     * to value.
     */
    @JvmField
    val contextLazy =
        CommonUtils.lazyInit(ContextResolver.instance)
    private val eventBusLazy =
        CommonUtils.lazyInit(
            EventBusResolver.instance
        )
    /**
     * subscribed and registered are only cleared, in reset; nothing in this class sets them true
     * or reads them.
     */
    var subscribed = false
    /**
     * Posts the handlers' work to the main thread, whatever thread the bus calls them on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    var registered = false
    /**
     * Gates the Wi-Fi handler's DeferredAction. Nothing in this class sets it true, and the
     * handler clears it after each Wi-Fi event that finds Bluetooth on.
     */
    var clickOpen = false

    /** The bus that the dialogs post their outcome on. */
    val eventBus: EventBusRegistry
        get() = eventBusLazy.value as EventBusRegistry

    /**
     * Starts a new dialog's round: the flags of an earlier dialog are cleared and the Wi-Fi and
     * Bluetooth listeners are registered again.
     */
    fun reset() {
        clickOpen = false
        registered = false
        subscribed = false
        subscribe()
    }
    fun subscribe() {
        val ibt = CommonUtils.lazyInit(
            BluetoothAdapterFactoryLoader.instance
        )
        ServiceLogger.logInfo(
            "EventSubscriber",
            "subscribe" + "IBluetoothAdapter.create().isEnabled()== " + ((ibt.value as BluetoothBuilder).buildBluetoothAdapter().isEnabled())
        )
        val eventBus = eventBusLazy.value as EventBusRegistry
        eventBus.register(SysEventTopic.WifiOn.instance
        ) { _: CoroutineScope, _: SysEvent ->
            val bt = CommonUtils.lazyInit(
                BluetoothAdapterFactoryLoader.instance
            )
            ServiceLogger.logInfo("EventSubscriber", "subscribe SysEventTopic.WifiOn isClickOpen = $clickOpen")
            // A Wi-Fi event counts only if Bluetooth is already on; otherwise nothing is posted.
            if ((bt.value as BluetoothBuilder).buildBluetoothAdapter().isEnabled()) {
                ServiceLogger.logInfo("EventSubscriber", "subscribe IBluetoothAdapter.create().isEnabled()")
                mainHandler.post {
                    ServiceLogger.logInfo("EventSubscriber", "subscribe SysEventTopic.WifiOn isWiFiEnabled")
                    if (clickOpen) {
                        wifiOn()
                    }
                    clickOpen = false
                }
            }
            // This runs even when Bluetooth was off, so only the first Wi-Fi event after subscribe
            // is handled.
            val unregister = eventBusLazy.value as EventBusRegistry
            unregister.unregister(SysEventTopic.WifiOn.instance)
        }
        eventBus.register(SysEventTopic.BluetoothOn.instance) { _: CoroutineScope, _: SysEvent ->
            ServiceLogger.logInfo("EventSubscriber", "subscribe SysEventTopic.BluetoothOn")
            ServiceLogger.logInfo("EventSubscriber", "subscribe isWiFiEnabled")
            // Unlike the Wi-Fi path, this runs DeferredAction without checking clickOpen.
            mainHandler.post {
                wifiOn()
            }
            val eb = eventBusLazy.value as EventBusRegistry
            eb.unregister(SysEventTopic.BluetoothOn.instance)
        }

    }

    /**
     * Wi-Fi or Bluetooth came on after the user's tap: DeferredAction's kind 12 shows the toast
     * or closes the dialogs that asked for them.
     */
    private fun wifiOn() {
        DeferredAction(this, 12).run()
    }

    private class ContextResolver : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.instance.container.registry.get(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        companion object {
            val instance = ContextResolver()
        }
    }

    private class EventBusResolver : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.instance.container.registry.get(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
        companion object {
            val instance = EventBusResolver()
        }
    }
}
