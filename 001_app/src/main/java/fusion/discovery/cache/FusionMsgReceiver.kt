/*
 * Decodes raw device messages as either a query or an announcement, using a big-endian 32-bit
 * magic in the first four bytes to tell them apart; anything else is dropped. A query whose
 * service id matches the provider's local service produces an announcing packet, which is passed
 * to the context's announcer. An announcement first settles the matching pending query statistic,
 * which is shared with FusionProviderStatistic under its lock. It then goes to the callback the
 * provider registered for that service id. Any parse failure is logged and the message is ignored.
 */
package fusion.discovery.cache

import androidx.concurrent.futures.ListenerLogHelpers
import announcing.AnnouncingPacket
import app.contract.ErrorCode2 as ServiceErrorCode
import app.contract.ServiceException
import app.device.event.DeviceEventListener
import app.device.event.DeviceOfflineEvent
import app.hex.bigEndianToInt32
import app.log5.DiscLog
import utils.CommonUtils
import discovery.announce.AnnouncingPayload
import discovery.announce.parse as parseAnnouncingPayload
import util.AddressFormatter as DeviceIdUtils
import logging.Logger2 as StatLog
import org.json.JSONArray
import org.json.JSONObject
import querying.QueryingPacket
import statistic.FusionProviderStatistic

private const val TAG = "FusionServiceMsgExecutor"

/** Magic ("FSQU") at the head of a querying packet. */
private const val QUERYING_MAGIC = 0x46535155

/** Magic ("FSAN") at the head of an announcing packet. */
private const val ANNOUNCING_MAGIC = 0x4653414E

internal class FusionMsgReceiver(val context: FusionServiceContext) : DeviceEventListener {
    /**
     * Both packet kinds share one header layout, and the payload length field bounds the payload
     * slice, so any bytes after it are ignored.
     */
    override fun onMessage(deviceId: String, data: ByteArray) {
        DiscLog.logErrorWithTag(TAG, "Receive data.")
        val isQuerying = try {
            // Data shorter than four bytes makes copyOfRange throw, and the catch turns that into
            // false. The message then falls through to the announcing check, which also fails and
            // drops it.
            bigEndianToInt32(data.copyOfRange(0, 4)) == QUERYING_MAGIC
        } catch (e: Throwable) {
            false
        }
        if (isQuerying) {
            // Layout: magic(4) | version(4) | payload length(4) | payload
            val packet = try {
                val magicBytes = data.copyOfRange(0, 4)
                if (bigEndianToInt32(magicBytes) != QUERYING_MAGIC) {
                    throw ServiceException(ServiceErrorCode.INTERNAL_ERROR, "Unknown magic=$magicBytes")
                }
                val version = bigEndianToInt32(data.copyOfRange(4, 8))
                // Example: a length field of 20 slices bytes 12 up to 32. A message shorter than
                // that, or a negative length, throws inside the try and yields a null packet.
                val payload = CommonUtils.parseQueryingPayload(
                    data.copyOfRange(12, bigEndianToInt32(data.copyOfRange(8, 12)) + 12)
                )
                QueryingPacket(version, payload)
            } catch (e: Throwable) {
                DiscLog.logFailureWithTag("QueryingPacket", "Unpack QueryingPacket error. " + e.message)
                null
            }
            if (packet != null) {
                ListenerLogHelpers.logInfo(StringBuilder("Receive QueryingPacket, query serviceId:"), packet.payload.serviceId, TAG)
                val serviceId = packet.payload.serviceId
                // An empty requested id produces no announcement and no log.
                if (serviceId.isNotEmpty()) {
                    val info = context.provider.findServiceInfo(serviceId)
                    // Only an exact match with the local service id is answered, so a provider
                    // that returns an empty id never announces.
                    if (info.serviceId.isEmpty() || info.serviceId != serviceId) {
                        DiscLog.logWarningWithTag(
                            TAG,
                            "publishAnnouncingPacket: serviceId not match, not do announce. local=" +
                                    "${info.serviceId}, remote=$serviceId."
                        )
                    } else {
                        val payload = AnnouncingPayload(info)
                        DiscLog.logWarningWithTag(TAG, "publishAnnouncingPacket: serviceInfo=$info")
                        val bytes = AnnouncingPacket(payload).pack()
                        // The packed announcement goes to the publisher that the context exposes
                        // as a DataCallback.
                        context.announcer.onData(bytes)
                    }
                }
            }
            return
        }

        val isAnnouncing = try {
            bigEndianToInt32(data.copyOfRange(0, 4)) == ANNOUNCING_MAGIC
        } catch (e: Throwable) {
            false
        }
        if (!isAnnouncing) {
            return
        }
        val packet = try {
            val magicBytes = data.copyOfRange(0, 4)
            if (bigEndianToInt32(magicBytes) != ANNOUNCING_MAGIC) {
                throw ServiceException(ServiceErrorCode.INTERNAL_ERROR, "Unknown magic=$magicBytes")
            }
            val version = bigEndianToInt32(data.copyOfRange(4, 8))
            val payload = parseAnnouncingPayload(
                data.copyOfRange(12, bigEndianToInt32(data.copyOfRange(8, 12)) + 12)
            )
            AnnouncingPacket(version, 2, payload)
        } catch (e: Throwable) {
            DiscLog.logFailureWithTag("AnnouncingPacket", "Unpack AnnouncingPacket error. " + e.message)
            null
        }
        if (packet != null) {
            DiscLog.logErrorWithTag(TAG, "Receive AnnouncingPacket, serviceInfo=${packet.payload.serviceInfo}.")
            val provider = context.provider
            val serviceInfo = packet.payload.serviceInfo
            val serviceId = serviceInfo.serviceId
            // Report how long the remote side took to answer the query.
            run statistic@{
                val events = FusionProviderStatistic.pendingQueryEvents
                // Both the pending event and its timeout record must exist. They are removed
                // together under the lock, so a repeated announcement for the same id finds
                // nothing and reports no second event.
                val (event, record) = synchronized(FusionProviderStatistic.lock) {
                    val found = events[serviceId]
                    val pendingRecords = FusionProviderStatistic.timeoutTimers
                    val pending = pendingRecords[serviceId]
                    if (found == null || pending == null) {
                        StatLog.logInfo(
                            "FusionProviderStatistic",
                            "serviceId $serviceId not exist or already processed"
                        )
                        // Leaves only the run block, so the callback dispatch below still happens.
                        return@statistic
                    }
                    events.remove(serviceId)
                    pendingRecords.remove(serviceId)
                    found to pending
                }
                // Cancels the job held on the record, which is already removed from the map, and
                // clears the field.
                record.job?.cancel(null)
                record.job = null
                // Example: a query stamped at 1000 and answered at 1250 gives a respCost of 250.
                val cost = System.currentTimeMillis() - event.queryTimestamp
                val array = JSONArray()
                val obj = JSONObject()
                obj.put("deviceId", DeviceIdUtils.format(deviceId))
                obj.put("respCost", cost)
                array.put(obj)
                // The extra becomes a one-element JSON array holding the formatted device id and
                // the response cost.
                event.extra = array.toString()
                FusionProviderStatistic.reportQueryEvent(event)
            }
            // Dispatch happens whether or not a statistic was reported; with no registered
            // callback the service info is only logged.
            val callback = provider.serviceCallbacks[serviceInfo.serviceId]
            if (callback != null) {
                callback.onRemoteService(deviceId, serviceInfo)
            } else {
                DiscLog.logInfoWithTag(
                    "FusionProvider",
                    "responseRemoteService: [${serviceInfo.serviceId}] not found in callback map!"
                )
            }
        }
    }

    override fun onDeviceOffline(event: DeviceOfflineEvent) {
        // do nothing
    }
}
