/*
 * Times file transfers per accessory and reports each finished one. recordFileStart stores an
 * event for a known accessory. finishFileTransfer looks up the service record for the profile,
 * finds the stored event, derives its state, reports it and removes it. A finish without a service
 * record or without a matching start is only logged.
 */
package statistics

import accessory.register.AccessoryManager
import app.accessory.sync.AccessoryStatsReporter
import app.accessory.sync.SyncInfo
import util.AddressFormatter
import app.net.LocalDeviceHolder
import app.stats.DailyStatisticsRecorder
import app.telemetry.FileTransferEvent
import datatrans.logging.DatatransLog as LoggerFac2
import java.util.concurrent.ConcurrentHashMap

object FileTransferStatistic {
    private val TAG = "FileTransferStatistic"

    /**
     * Key is AccessoryDevice info.
     */
    private val fileRecords = ConcurrentHashMap<String, FileTransferEvent?>()

    fun recordFileStart(
        accessoryId: Long, profileId: String,
        fileSize: Int, transferStartTime: Long
    ) {
        // If the accessory is unknown, nothing is stored, and the later finish logs its key as
        // missing.
        val accessoryDevice = AccessoryRecorder.getAccessory(accessoryId) ?: return
        // The stored transferStartTime is the clock reading at this call, and finishFileTransfer
        // measures transferCost from it.
        val record = FileTransferEvent(
            accessoryDevice.address,
            accessoryDevice.connectType,
            accessoryDevice.deviceName,
            profileId,
            fileSize,
            transferStartTime,
            transferStartTime = System.currentTimeMillis(),
            currentCategory = LocalDeviceHolder.get().deviceCategory,
            targetCategory = accessoryDevice.targetCategory
        )

        // Accessory 7, profile p and size 1024 give the key 7_p_1024. A new start with the same
        // values replaces the pending record.
        val key = accessoryId.toString() + "_" + profileId + "_" + fileSize
        fileRecords.put(key, record)
    }

    fun finishFileTransfer(
        profileId: Int, transferResult: Int,
        accessoryId: Long, tcEnabled: Boolean,
    ) {
        val serviceRecord = AccessoryManager.getInstance().getServiceRecord(profileId)

        if (serviceRecord == null) {
            LoggerFac2.warnWithTag(TAG, "FileTransferStatistic localServiceRecord is null")
            return
        }
        val role = serviceRecord.role
        // This key is built from the service record's profile id and role, so a record is found
        // only when this string equals one stored by recordFileStart.
        var key =
            accessoryId.toString() + "_" + serviceRecord.profileId + "_" + role
        val fileTransfer = fileRecords[key]
        if (fileTransfer == null) {
            LoggerFac2.warnWithTag(TAG, "FileTransferStatistic $key not exist!")
            return
        }
        // The state is derived from the result given to this call. A result of 2 or 4 gives state
        // 1 on connect type 2 or 4, and 102 on type 1. Otherwise the state is left unchanged.
        val transferResult2 = transferResult
        val connectType = fileTransfer.connectType
        // For example, result 4 on connect type 1 sets state 102, which later triggers the
        // sync-failure report. Result 3 leaves the state as it was stored.
        when (transferResult2) {
            2, 4 -> {
                when (connectType) {
                    2, 4 -> fileTransfer.state = 1
                    1 -> fileTransfer.state = 102
                }
            }
        }
        fileTransfer.tcEnabled = tcEnabled
        fileTransfer.transferResult = transferResult
        // Cost is in milliseconds; a start at 5000 and a finish at 5600 give 600.
        fileTransfer.transferCost =
            System.currentTimeMillis() - fileTransfer.transferStartTime

        LoggerFac2.debugWithTag(
            TAG,
            "[file transfer statistic]: $fileTransfer"
        )
        LoggerFac2.infoWithTag("DailyStatisticsRecorder", "upload fileTransferEvent: $fileTransfer")
        val params = HashMap<String, String>()
        params["profile_id"] = fileTransfer.profileId
        params["target_address"] = AddressFormatter.formatAddress(fileTransfer.address)
        params["connect_type"] = connectType.toString()
        params["role"] = fileTransfer.role.toString()
        params["current_dev_category"] = fileTransfer.currentCategory.toString()
        params["target_dev_category"] = fileTransfer.targetCategory.toString()
        params["transfer_result"] = fileTransfer.transferResult.toString()
        params["transfer_cost"] = fileTransfer.transferCost.toString()
        params["file_size"] = fileTransfer.fileSize.toString()
        params["traffic_control_open"] = fileTransfer.tcEnabled.toString()

        // A positive state adds a relatedId, which also identifies the separate sync-failure
        // report.
        if (fileTransfer.state > 0) {
            val requestId = AccessoryStatsReporter.newRequestId()
            params["relatedId"] = requestId
            val info = SyncInfo(
                requestId, fileTransfer.connectType, fileTransfer.address,
                fileTransfer.targetDeviceName, fileTransfer.transferResult,
                fileTransfer.state )
            AccessoryStatsReporter.reportSyncFailure(info)
        }
        DailyStatisticsRecorder.getReporter().report("file_transfer_event", "20210002", params)
        // After removal, a repeated finish for the same key logs it as missing.
        fileRecords.remove(key)
    }
}
