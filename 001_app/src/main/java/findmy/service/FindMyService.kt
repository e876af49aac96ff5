/*
 * Runs the FindMy shutdown-observing service on the connection channel, with no request handlers
 * of its own. awaitReady sets up the ShutDownObserver and a ConnectionStateObserver. shutdown
 * undoes that setup: it unsubscribes the ShutDown topic, unregisters the observer if it is
 * observing, cancels the observer's scope and turns the connection observer off.
 */
package findmy.service

import com.heytap.accessory.findmy.connection.ConnectionStateObserver
import app.dispatch.ChannelType
import app.dispatch.ErrorRequestBase
import app.dispatch.RequestHandler
import app.findmy.FindMyLog
import app.findmy.FindMyLogger
import app.keyevent.ShutDownObserver
import app.keyevent.ShutDownStateHandler
import kotlinx.coroutines.cancel
import logging2.LogSink
import sysevent.SysEventTopic

class FindMyService(bleSwitchState: Int) : ErrorRequestBase(ChannelType.CONNECTION) {

    override val logger: LogSink = FindMyLogger("service dispatcher","FindMyRequestDispatcher")

    override val serviceName: String = "Findmy"

    override val handlers: List<RequestHandler> = emptyList()

    val controller = ShutDownObserver()
    val connectionObserver = ConnectionStateObserver()

    override suspend fun awaitReady(): Boolean {
        logger.debug("FindMy Create")
        val findBleSwitch = controller.findMyDelegate.value.getFindSwitchState()
        FindMyLog.logTaggedInfo("ShutDownObserver", "init, findBleSwitchOn: $findBleSwitch")
        // The observer is registered only when the switch state reads 1; for any other value it
        // waits for the switch to be turned on.
        if (findBleSwitch == 1) {
            controller.register()
        } else {
            FindMyLog.logTaggedInfo("ShutDownObserver", "findBleSwitch is off, not start ShutDownObserver, wait switch on")
        }
        // This subscription is made whatever the switch state is, so shutdown always unsubscribes
        // it.
        controller.getBatteryController().subscribe(SysEventTopic.ShutDown, ShutDownStateHandler(controller))
        connectionObserver.on()
        // Readiness is reported as true on every path.
        return true
    }

    override suspend fun shutdown() {
        FindMyLog.logTaggedInfo("ShutDownObserver", "ShutDownObserver, destroy")
        controller.getBatteryController().unsubscribe(SysEventTopic.ShutDown)
        // The check is needed because awaitReady skips register when the switch is off.
        if (controller.isObserving) {
            controller.unregister()
        }
        // Cancels any coroutines still running in the observer's scope, after the observer has
        // been unregistered.
        controller.scope.cancel(null)
        FindMyLog.logTaggedInfo("ShutDownObserver", "ShutDownObserver, unregister successfully")
        connectionObserver.off()
    }
}
