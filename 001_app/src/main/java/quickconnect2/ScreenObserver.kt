/*
 * Turns the ScreenOn, ScreenOff and ScreenUnlock bus topics into calls on the three constructor
 * callbacks. startMonitoring registers one bus callback per topic on eventBus, which is obtained
 * through CommonUtils.lazyInit over the nested provider, and nothing is forwarded before it runs.
 * Each callback ignores the scope and event data.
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

class ScreenObserver(
	val onScreenOn: () -> Unit,
	val onScreenOff: () -> Unit,
	val onScreenUnlock: () -> Unit
) {
	internal val eventBus by CommonUtils.lazyInit(ScreenEventBusProvider)
	internal val started = AtomicBoolean(false)

	/**
	 * Resolves the bus from ServiceContainer on each call and throws DefinitionException if it is
	 * not defined.
	 */
	object ScreenEventBusProvider : () -> EventBusRegistry {
		override fun invoke(): EventBusRegistry =
			ServiceContainer.getRegistry().resolver.resolve(EventBusRegistry::class.java)
				?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
	}


	companion object {
		private val TAG = "ScreenObserver"
	}


	/**
	 * Registers the screen event callbacks; only the first call has an effect.
	 */
	fun startMonitoring() {
		// Only the caller that flips started from false to true registers, so repeated calls never
		// add duplicate callbacks.
		if (started.compareAndSet(false, true)) {
			DiscLog.logErrorWithTag(TAG, "Turned on monitoring the status of the screen.")
			eventBus.register(SysEventTopic.ScreenOn, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onScreenOn.invoke()
				}
			})
			eventBus.register(SysEventTopic.ScreenOff, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onScreenOff()
				}
			})
			eventBus.register(SysEventTopic.ScreenUnlock, object : (CoroutineScope, SysEvent) -> Unit {
				override fun invoke(scope: CoroutineScope, event: SysEvent) {
					onScreenUnlock()
				}
			})
		}
	}
}
