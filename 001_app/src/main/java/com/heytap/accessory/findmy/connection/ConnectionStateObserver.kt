/*
 * Keeps the Bluetooth disconnect receiver registered with the application context only while the
 * find switch state is 1. on reads the current state and registers if it is 1. It then subscribes
 * to FindSwitchChanged so that later changes call register or unregister. off removes that
 * subscription and unregisters. A compare-and-set flag turns repeated register or unregister calls
 * into no-ops, so duplicate switch events never register the same receiver twice.
 */
package com.heytap.accessory.findmy.connection

import android.content.Context
import app.codec.CommonUtils
import di.definition.DefinitionException
import app.di3.ServiceContainer
import sysevent.SysEventTopic
import app.events.EventBusRegistry as EventBus
import app.findmy.FindMyLog
import java.util.concurrent.atomic.AtomicBoolean
import findmy2.FindUtils

private const val TAG = "ConnectionStateObserver"

class ConnectionStateObserver {
    private val findUtils: Lazy<FindUtils> =
        CommonUtils.lazyInit {
            ServiceContainer.registry.resolver.resolve(
                FindUtils::class.java,
            ) ?: throw DefinitionException("can not resolve class: ${FindUtils::class.java.name}")
        }

    private val eventBus: Lazy<EventBus> =
        CommonUtils.lazyInit {
            ServiceContainer.registry.resolver.resolve(
                EventBus::class.java,
            ) ?: throw DefinitionException("can not resolve class: ${EventBus::class.java.name}")
        }

    private val context: Lazy<Context> =
        CommonUtils.lazyInit {
            ServiceContainer.registry.resolver.resolve(
                Context::class.java,
            ) ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }

    /**
     * True while the receiver is registered. compareAndSet lets only one of several racing callers
     * perform each transition.
     */
    private val registered = AtomicBoolean(false)

    /**
     * A single instance is reused across registrations, so unregisterReceiver gets the same object
     * that was registered.
     */
    private val receiver = BluetoothConnectDeviceReceiver()

    fun register() {
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserver, register")
        if (registered.compareAndSet(false, true)) {
            val appContext = context.value
            // A null handler means onReceive is delivered on the main thread. The receiver then
            // moves its work to its own scope.
            appContext.registerReceiver(receiver, receiver.intentFilter, receiver.broadcastPermission, null)
        }
        // Logged even when the receiver was already registered and nothing changed.
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserver, register successfully")
    }

    fun unregister() {
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserver, unregister")
        if (registered.compareAndSet(true, false)) {
            context.value.unregisterReceiver(receiver)
        }
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserver, unregister successfully")
    }

    fun off() {
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserver, destroy")
        // Unsubscribing before unregister keeps a later switch event from registering the receiver
        // again after off returns.
        eventBus.value.unsubscribe(SysEventTopic.FindSwitchChanged)
        unregister()
        FindMyLog.logTaggedInfo(TAG, "ConnectionStateObserve, unregister successfully")
    }

    fun on() {
        // State 1 means on. Any other value, such as 0, leaves the receiver unregistered until a
        // FindSwitchChanged event carries 1.
        val findBleSwitchOn = findUtils.value.getFindSwitchState()
        FindMyLog.logTaggedInfo(TAG, "init, findBleSwitchOn: $findBleSwitchOn")
        if (findBleSwitchOn == 1) {
            register()
        } else {
            FindMyLog.logTaggedInfo(TAG, "findBleSwitch is off, not start ConnectionStateObserver, wait switch on")
        }
        // Follow later changes of the find BLE switch
        eventBus.value.subscribe(SysEventTopic.FindSwitchChanged) { _, message ->
            val state = message.data as Int
            // message.data must be an Int, or the cast throws. A value of 1 registers, and any
            // other value unregisters; for example, 0 removes a registered receiver.
            if (state == 1) {
                register()
            } else {
                unregister()
            }
        }
    }
}
