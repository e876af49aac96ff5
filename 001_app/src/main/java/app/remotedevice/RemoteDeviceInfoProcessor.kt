/*
 * Exposes a RemoteDeviceInfoCollector as a RemoteDeviceInfoProvider. Lookups read the collector's
 * map directly. dispose is where the collector's observe is called, so records are only collected
 * and removals only reported after dispose runs. Each update then gets logged on a coroutine on
 * the default dispatcher, so logging is off the thread that delivered the update.
 */
package app.remotedevice

import app.devicemgr.DeviceRecord
import devicemanagement.DeviceInfoUpdate
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import devicemanagement.ModelProvider
import devicemanager.DeviceManagerLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteDeviceInfoProcessor(
    publisher: DeviceManagerPublisherApi,
    registrar: DeviceManagerRegistrarApi,
) : RemoteDeviceInfoProvider {

    companion object {
        private const val TAG = "RemoteDeviceInfoProcessorImpl"
    }

    /**
     * Used only to launch the logging coroutines in dispose.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val store: ModelProvider<DeviceRecord> = RemoteDeviceInfoCollector(
        publisher = publisher,
        registrar = registrar
    )

    /**
     * Returns null for an unknown id, and also for every id before dispose has subscribed the
     * collector.
     */
    override fun getRemoteDeviceInfo(deviceId: String): DeviceRecord? {
        val deviceInfo = store.find(deviceId)
        DeviceManagerLog.debug(TAG, "getRemoteDeviceInfo: deviceId=$deviceId, deviceInfo=$deviceInfo")
        return deviceInfo
    }

    override fun dispose() {
        store.observe { updateEvent: DeviceInfoUpdate<DeviceRecord>, deviceInfo: DeviceRecord ->
            scope.launch {
                DeviceManagerLog.debug(
                    TAG, "observe remote device info update: \n" +
                            " updateEvent=$updateEvent,\n" +
                            " deviceInfo=$deviceInfo"
                )
            }
        }
    }
}
