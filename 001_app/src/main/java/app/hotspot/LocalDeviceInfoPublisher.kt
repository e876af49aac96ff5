/*
 * Publishes the local device record as JSON over the event bus. Each new record becomes a full
 * message that is compared with the previous one, and only the changed part is sent, with no
 * target node. A bus state callback tracks which subscriber ids are present and sends the last
 * full message to each id that has just appeared. Both paths take the same mutex, so only one of
 * them reads or changes lastMessage and the subscriber list at a time.
 */
package app.hotspot

import app.codec.CommonUtils
import app.devicemgr.DeviceRecord
import logging.Logger2
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.oplus.peldato.device.info.protocol.DeviceInfoMessage
import com.oplus.peldato.device.info.protocol.computeDelta
import com.oplus.peldato.device.info.protocol.fromDeviceInfo
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceStateCallback
import devicemanagement.ModelHandler
import devicemanager.DeviceManagerLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class LocalDeviceInfoPublisher(val eventBus: DeviceManagerPublisherApi, val scope: CoroutineScope) : ModelHandler<DeviceRecord> {
    /**
     * Last full message built by handle; it is null until the first record arrives, so ids that
     * join before then are sent nothing here.
     */
    private var lastMessage: DeviceInfoMessage? = null
    private val mutex = Mutex()
    private val subscribers = ArrayList<String>()

    init {
        eventBus.addCallback(object : DeviceStateCallback {
            override fun onStateChanged(stateList: ArrayList<*>) {
                // Non-String entries are dropped. For example, with subscribers [A, B] and a new
                // state [B, C], newSubscribers becomes [C] and subscribers becomes [B, C].
                val subscriberIds = stateList.filterIsInstance<String>()
                scope.launch {
                    mutex.lock()
                    try {
                        val newSubscribers = ArrayList<String>()
                        subscriberIds.forEach {
                            if (!subscribers.contains(it)) {
                                newSubscribers.add(it)
                            }
                        }
                        subscribers.clear()
                        subscribers.addAll(subscriberIds)
                        if (newSubscribers.isNotEmpty()) {
                            DeviceManagerLog.debug(
                                TAG,
                                "listening for new device connected, " +
                                        "need to push local full device info message to: $newSubscribers"
                            )
                        }
                        // Push the last full message to subscribers that just joined.
                        lastMessage?.let {
                            CommonUtils.toJsonOrNull(it)?.let { json ->
                                newSubscribers.forEach { node ->
                                    eventBus.publish(json, node)
                                }
                            }
                        }
                    } finally {
                        mutex.unlock()
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "LocalDeviceInfoPublisher"
    }

    override suspend fun handle(deviceInfo: DeviceRecord) {

        DeviceManagerLog.verbose(TAG, "publish : $deviceInfo")

        mutex.lock()
        try {
            val fullMessage = fromDeviceInfo(deviceInfo)
            // computeDelta returns whether anything changed, plus a message holding the change;
            // that message, not the full one, is what goes on the bus.
            val (isUpdate, additionalUpdateMessage) = computeDelta(
                fullMessage,
                lastMessage
            )
            if (isUpdate) {
                DeviceManagerLog.debug(
                    TAG,
                    "update fullDeviceInfoMessage=$fullMessage\n additionalUpdateMessage=$additionalUpdateMessage"
                )

                // Version 1.0 makes Gson skip fields marked @Since with a version above 1.0.
                val gson = GsonBuilder()
                    .setVersion(1.0).create()

                val json = try {
                    gson.toJson(additionalUpdateMessage)
                } catch (e: JsonSyntaxException) {
                    Logger2.debug(
                        "GsonParser",
                        "gson build failed, error: ${e.message}"
                    )
                    null
                }
                json?.let {
                    eventBus.publish(it, null)
                }
            }
            // Stored even when nothing changed or serialization failed, so the next delta and the
            // full push to later joiners both use this record.
            lastMessage = fullMessage
        } finally {
            mutex.unlock()
        }
    }
}
