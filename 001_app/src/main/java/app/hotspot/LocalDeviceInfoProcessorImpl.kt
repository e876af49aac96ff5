/*
 * Supplies the local device's id and record, and forwards each record it reads or is told about to
 * the publisher. Reading deviceInfo and each update from the collector's observe callback both
 * launch publisher.handle on the shared scope through the serial dispatcher, so at most one
 * publish runs at a time.
 */
package app.hotspot

import app.devicemgr.DeviceRecord
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.ModelHandler
import devicemanagement.ModelProvider
import devicemanager.DeviceManagerLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocalDeviceInfoProcessorImpl(publisherApi: DeviceManagerPublisherApi) : DeviceInfoSource {

    val infoFlow: ModelProvider<DeviceRecord> = LocalDeviceInfoCollector()
    /**
     * Shared with the publisher, whose own subscriber callbacks also launch on it.
     */
    val scope = CoroutineScope(Dispatchers.Default)
    val publisher: ModelHandler<DeviceRecord> = LocalDeviceInfoPublisher(publisherApi, scope)
    /**
     * A view of Dispatchers.Default that runs at most one coroutine at a time.
     */
    private val serial = Dispatchers.Default.limitedParallelism(1)


    companion object {
        private const val TAG = "LocalDeviceInfoProcessorImpl"
    }


    override val deviceName: String get() {
        return DeviceIdGenerator.getLocalProtocolDeviceId()
    }

    override val deviceInfo: DeviceRecord get() {
        DeviceManagerLog.verbose(TAG, "getLocalDeviceInfoInTime")
        // The collector looks up the local device, by its id. Throws if it yields no record. The record is returned before its publish has
        // finished.
        return infoFlow.find(deviceName)!!.also {

            DeviceManagerLog.verbose(TAG, "getLocalDeviceInfoInTime, post:$it")

            scope.launch(serial) {
                publisher.handle(it)
            }
        }
    }

    override fun dispose() {

        DeviceManagerLog.warn(TAG, "on.")

        // Registers an observer on the collector; null records are ignored and others are
        // published on the serial dispatcher.
        infoFlow.observe { updateEvent, deviceInfo ->

            DeviceManagerLog.verbose(TAG, "observe  before")
            scope.launch(serial) {
                DeviceManagerLog.verbose(
                    TAG,
                    "observe local device info update: \n updateEvent=$updateEvent,\n deviceInfo=$deviceInfo"
                )

                if (deviceInfo == null) {
                    return@launch
                }

                publisher.handle(deviceInfo)
            }
        }
    }

}
