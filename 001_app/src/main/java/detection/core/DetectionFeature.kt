/*
 * Wraps detection as a request bundle on the connection channel with no request handlers.
 * awaitReady only logs and reports ready. shutdown unsubscribes the switch observer from eight
 * system event topics and then unregisters its RSSI callback. If that succeeds, it cancels the
 * running detection job, moves DetectCoreImpl to STOP and clears the observer's registered flag.
 */
package detection.core

import detection.DetectionLog
import detection.DetectionRequestDispatcher
import discovery5.DetectionState
import app.dispatch.BundleRequestBase
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import logging2.LogSink
import observer.DetectSwitchObserver
import sysevent.SysEventTopic

class DetectionFeature(val mode: Int = 0) : BundleRequestBase() {
    override val name: String = "Detection"

    // request handlers
    override val handlers: List<RequestHandler> = emptyList()
    override val channelType: ChannelType = ChannelType.CONNECTION
    override val logger: LogSink = DetectionRequestDispatcher()
    override val serviceName: String
        get() = throw NullPointerException()

    /**
     * Created together with the feature; shutdown uses its event center, Bluetooth adapter API,
     * callback and registered flag.
     */
    val switchObserver = DetectSwitchObserver()
    override suspend fun awaitReady(): Boolean {
        logger.debug("Detection create")
        return true
    }

    override suspend fun shutdown() {
        logger.debug("Detection release")
        val observer = switchObserver
        DetectionLog.logMessage("DetectSwitchObserver", "detection observer is off")
        observer.eventCenter().unsubscribe(SysEventTopic.SwitchOn)
        observer.eventCenter().unsubscribe(SysEventTopic.SwitchOff)
        observer.eventCenter().unsubscribe(SysEventTopic.ScreenOn)
        observer.eventCenter().unsubscribe(SysEventTopic.ScreenOff)
        observer.eventCenter().unsubscribe(SysEventTopic.GuestModeExit)
        observer.eventCenter().unsubscribe(SysEventTopic.GuestModeEnter)
        observer.eventCenter().unsubscribe(SysEventTopic.BluetoothOn)
        observer.eventCenter().unsubscribe(SysEventTopic.BluetoothOff)
        DetectionLog.logMessage("DetectSwitchObserver", "stop rssi detection observer")
        // The steps run in order inside one try. If any step throws, the later steps are skipped
        // and only an error is logged; for example, a failed unregister leaves the job running,
        // the state unchanged and isRssiRegistered still true.
        try {
            observer.bluetoothAdapterApi.unregisterRssiDetectCallback(observer.rssiDetectCallback)
            DetectionLog.logMessage("DetectCoreImpl", "detect stop, switch is off or screen off or enter guest mode")
            DetectCoreImpl.detectionJob?.cancel(null)
            DetectCoreImpl.setState(DetectionState.STOP)
            observer.isRssiRegistered.set(false)
        } catch (e: Throwable) {
            DetectionLog.logError("DetectSwitchObserver", "unRegisterOplusFilteredBluetoothRssiDetectCallback failed:$e")
        }
    }
}
