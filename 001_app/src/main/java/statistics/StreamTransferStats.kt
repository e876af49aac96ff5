/*
 * Pairs the start and end of a stream transfer so that one statistic can be reported for it.
 * recordStart stores an event under "id_profileId_role", built from the accessory session.
 * recordEnd rebuilds the same key from the local service record for the connect type, fills in
 * result and size, reports the event and removes it. If recordStart did not store an event,
 * recordEnd only logs a warning.
 */
package statistics

import accessory.register.AccessoryManager
import util.AddressFormatter
import app.accessory.sync.AccessoryStatsReporter
import app.accessory.sync.SyncInfo
import app.stats.DailyStatisticsRecorder
import app.telemetry.StreamTransferEvent
import datatrans.logging.DatatransLog
import app.net.LocalDeviceHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * An entry leaves this shared map only through recordEnd.
 */
val transfers = ConcurrentHashMap<String, StreamTransferEvent>()

    /**
     * If AccessoryRecorder finds no session, nothing is stored, and the matching recordEnd only logs that the
     * key is missing.
     */
    fun recordStart(id: Long, profileId: String, role: Int) {
        val session = AccessoryRecorder.getAccessory(id) ?: return
        val event = StreamTransferEvent(session.address, session.connectType, session.deviceName, profileId, role, currentCategory = LocalDeviceHolder.get().deviceCategory, targetCategory = session.targetCategory)
        // For id 7, profile "p" and role 1 the key is "7_p_1".
        transfers[id.toString() + "_" + profileId + "_" + role] = event
    }

    fun recordEnd(id: Long, connectType: Int, result: Int, size: Long) {
        // Role and profile id come from the local service record, so the key matches only if that
        // record agrees with the values recordStart was given.
        val record = AccessoryManager.getInstance().findLocalServiceRecord(connectType)
        if (record == null) {
            DatatransLog.warnWithTag("StreamTransferStatistic", "StreamTransferStatistic localServiceRecord is null")
            return
        } else {
            val role = record.role
            val key = id.toString() + "_" + record.profileId + "_" + role
            val event = transfers[key]
            if (event == null) {
                DatatransLog.warnWithTag("StreamTransferStatistic", "endStreamTransferEvent $key not exist!")
                return
            } else {
                val state = result
                val connectType = event.connectType
                // This checks the result given to this call.
                // Connect types 2 and 4 get state 1, type 1 gets 102, and other types keep their
                // state.
                if (state == 2 || state == 4) {
                    if (connectType == 2 || connectType == 4) {
                        event.state = 1
                    } else if (connectType == 1) {
                        event.state = 102
                    }
                }
                event.transferSize = size
                event.transferResult = result
                DatatransLog.debugWithTag("StreamTransferStatistic", "[stream transfer statistic]: $event")
                DatatransLog.verboseMsg("DailyStatisticsRecorder", "upload streamTransferEvent: $event")
                val statistics = HashMap<String, String>()
                statistics["profile_id"] = event.profileId
                // The address goes through AddressFormatter; every other value is sent as its
                // toString text.
                statistics["target_address"] = AddressFormatter.format(event.address)
                statistics["connect_type"] = connectType.toString()
                statistics["role"] = event.role.toString()
                statistics["current_dev_category"] = event.currentCategory.toString()
                statistics["target_dev_category"] = event.targetCategory.toString()
                statistics["transfer_result"] = event.transferResult.toString()
                statistics["transfer_size"] = event.transferSize.toString()
                statistics["traffic_control_open"] = event.tcEnabled.toString()
                // Only a positive state also files a sync-failure report, which shares a new
                // request id with this statistic through relatedId.
                if (event.state > 0) {
                    val requestId = AccessoryStatsReporter.newRequestId()
                    statistics["relatedId"] = requestId
                    val transferResult = event.transferResult
                    val transferSize = event.state
                    val isBle = event.connectType
                    val address = event.address
                    val targetDeviceName = event.targetDeviceName
                    // SyncInfo receives request id, connect type, address, target name, transfer
                    // result and state, in that order.
                    val syncInfo = SyncInfo(requestId, isBle, address, targetDeviceName, transferResult, transferSize)
                    AccessoryStatsReporter.reportSyncFailure(syncInfo)
                }
                val statisticsService = DailyStatisticsRecorder.getStatisticsService()

                statisticsService.reportCommon("stream_transfer_event", "20210002", statistics)
                // Removal after reporting means a second recordEnd for the same key only logs that
                // it is missing.
                transfers.remove(key)
                return
            }
        }
    }
