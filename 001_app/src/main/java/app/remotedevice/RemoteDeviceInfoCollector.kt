/*
 * Keeps an in-memory map of DeviceRecord by device id, filled from update requests that its
 * sources push once observe has been called. Each request is merged into any stored record, saved,
 * and passed to the observer tagged ADD or UPDATE. A device state callback on the publisher drops
 * records whose ids are missing from the reported list and reports them as DELETE. Both paths run
 * under one lock, so removals and merges never interleave. Before observe is called, the map stays
 * empty and removals are never reported.
 */
package app.remotedevice

import app.devicemgr.DeviceRecord
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import devicemanagement.DeviceInfoUpdate
import devicemanagement.DeviceInfoUpdate.UpdateType
import devicemanagement.DeviceInfoUpdateEventWrapper
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import devicemanagement.DeviceStateCallback
import devicemanagement.ModelObservable
import devicemanagement.ModelProvider
import devicemanager.DeviceManagerLog
import java.util.concurrent.ConcurrentHashMap

class RemoteDeviceInfoCollector(
    publisher: DeviceManagerPublisherApi,
    registrar: DeviceManagerRegistrarApi,
) : ModelProvider<DeviceRecord> {

    /**
     * Guards both the update path in observe and the removal path in the state callback.
     */
    private val lock = Any()

    private val remoteDeviceInfos = ConcurrentHashMap<String, DeviceRecord>()

    private val sources: List<ModelObservable<DeviceRecord>> = listOf(
        RemoteDeviceUpdateSource(registrar),
    )

    /**
     * Null until observe is called; each observe call replaces it.
     */
    private var updateListener: Function2<DeviceInfoUpdate<DeviceRecord>, DeviceRecord, Unit>? = null

    init {
        publisher.addCallback(object : DeviceStateCallback {
            override fun onStateChanged(list: ArrayList<*>) {
                synchronized(lock) {
                    // Keeps keys absent from the reported list: with keys "a" and "b" and list
                    // ["a"], only "b" is dropped.
                    val disconnectedDeviceIds = remoteDeviceInfos.keys.filter {
                        it !in list
                    }
                    if (disconnectedDeviceIds.isNotEmpty()) {
                        DeviceManagerLog.warn(
                            TAG,
                            "listening for some device disconnected, need to clear remote device info: $disconnectedDeviceIds"
                        )
                    }

                    disconnectedDeviceIds.forEach {
                        val info = remoteDeviceInfos.remove(it)
                        if (info != null) {
                            // The record is removed even when no listener is set yet; only the
                            // DELETE report is skipped.
                            updateListener?.invoke(
                                DeviceInfoUpdateEventWrapper(
                                    UpdateType.DELETE,
                                    DeviceInfoMessage(deviceId = it)
                                ), info
                            )
                        }
                    }
                }
            }
        })
    }

    override fun find(id: String): DeviceRecord? {
        return remoteDeviceInfos[id]
    }

    /**
     * Each call subscribes every source again.
     */
    override fun observe(observer: Function2<DeviceInfoUpdate<DeviceRecord>, DeviceRecord, Unit>) {
        updateListener = observer
        sources.forEach { source ->
            source.observe { request ->
                synchronized(lock) {
                    val id = request.id
                    // A null id counts as UPDATE, and its merged record is reported but never
                    // stored.
                    val updateType = if (id != null && !remoteDeviceInfos.containsKey(id)) {
                        UpdateType.ADD
                    } else {
                        UpdateType.UPDATE
                    }
                    // applyUpdate gets the stored record for this id, or null for a new or id-less
                    // device.
                    val updatedInfo = request.applyUpdate(id?.let { remoteDeviceInfos[it] })
                    if (id != null) {
                        remoteDeviceInfos[id] = updatedInfo
                    }
                    observer(DeviceInfoUpdateEventWrapper(updateType, request), updatedInfo)
                }
            }
        }
    }

    companion object {
        private const val TAG = "RemoteDeviceInfoCollector"
    }
}
