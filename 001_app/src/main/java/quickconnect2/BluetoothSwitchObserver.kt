/*
 * Turns four system bus topics into calls on the constructor callbacks. startMonitoring must run
 * first: it registers one bus callback per topic on eventBus, which is obtained through
 * CommonUtils.lazyInit over the nested provider. Each registered callback ignores its scope and
 * event and only calls the matching functions.
 */
package quickconnect2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.log5.DiscLog
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Forwards Bluetooth on, off and OPP transfer start and stop bus events (as BluetoothStateReceiver
 * posts them) to the callbacks. Event data is not passed on.
 */
class BluetoothSwitchObserver(
	val onBluetoothOn: () -> Unit,
	val onBluetoothOff: () -> Unit,
	val onBluetoothConnected: (Boolean) -> Unit,
	val onBluetoothDisconnected: () -> Unit
) {
	internal val eventBus by CommonUtils.lazyInit(BluetoothSwitchEventBusProvider)
	internal val started = AtomicBoolean(false)

	/**
	 * Resolves the bus from ServiceContainer per call; a null result becomes a
	 * DefinitionException, which reaches the caller of startMonitoring.
	 */
	object BluetoothSwitchEventBusProvider : () -> EventBusRegistry {
		override fun invoke(): EventBusRegistry =
			ServiceContainer.getRegistry().resolver.resolve(EventBusRegistry::class.java)
				?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
	}

	companion object {
		private val TAG = "BluetoothSwitchObserver"
	}


	/**
	 * Registers the Bluetooth event callbacks; only the first call has an effect.
	 */
	fun startMonitoring() {
		// Only the caller that moves started from false to true registers, even among concurrent
		// callers, so repeated calls add no duplicate callbacks.
		if (started.compareAndSet(false, true)) {
			DiscLog.logErrorWithTag(TAG, "Turn on monitoring of Bluetooth status changes.")
			eventBus.register(SysEventTopic.BluetoothOn, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onBluetoothOn()
				}
			})
			eventBus.register(SysEventTopic.BluetoothOff, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onBluetoothOff()
				}
			})
			eventBus.register(SysEventTopic.OppTransferStarted, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onBluetoothConnected(true)
				}
			})
			// A stop reports false to onBluetoothConnected first, then calls
			// onBluetoothDisconnected.
			eventBus.register(SysEventTopic.OppTransferStopped, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onBluetoothConnected(false)
					onBluetoothDisconnected()
				}
			})
		}
	}
}
