/*
 * Collects accessory connection telemetry in two steps. startConnectEvent stores an event keyed by
 * address, raw connect type and uuid type. recordConnectResult rebuilds that key from the device,
 * fills in the result, cost and device name, reports the event and removes it. A start must come
 * first, and both calls must produce the same key; otherwise the result is only logged as missing.
 * A result whose event state is above zero also raises a sync-failure report, linked to the main
 * report by a shared request id.
 */
package statistics

import app.accessory.AccessoryInfo
import app.accessory.sync.AccessoryStatsReporter
import app.accessory.sync.SyncInfo
import util.AddressFormatter
import app.format.maskString
import app.net.P2pAddressHelper
import app.stats.DailyStatisticsRecorder
import app.telemetry.AccessoryConnectData
import app.telemetry.AccessoryConnectEvent
import app.telemetry.AccessoryDurationEvent
import connection.connector.ConnectorType
import datatrans.logging.DatatransLog as LoggerFac2
import java.util.concurrent.ConcurrentHashMap

object AccessoryConnectStatistic {
    private const val TAG = "AccessoryConnectStatistic"

    /**
     * Key is AccessoryDevice info.
     */
    private val connectRecords: ConcurrentHashMap<String, AccessoryConnectEvent?> = ConcurrentHashMap()

    /**
     * Key is AccessoryDevice info.
     */
    private val connectDetails: ConcurrentHashMap<String, AccessoryDurationEvent?> = ConcurrentHashMap()
    /**
     * Keyed by the device's connectTimestamp as text, with the time its result was recorded as the
     * value. Only the most recent result is kept.
     */
    private val connectTimestamps: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    var sequence = 0
    private var serverRole: Boolean? = null

    //===================  Start generate key =================================
    private fun generateKey(connectType: Int, uuidType: Int, address: String): String {
        LoggerFac2.verboseWithTag(
            TAG, "generateKey=" + AddressFormatter.formatAddress(address)
                    + "_" + connectType + "_" + uuidType
        )
        // For example, address A, type 8 and uuid type 6 give A_8_6. The log shows only a
        // formatted address.
        return "${address}_${connectType}_${uuidType}"
    }

    //===================  End generate key =================================
    private fun resolveAddress(accessoryDevice: AccessoryInfo): String {
        val address = accessoryDevice.address
        var targetAddress: String
        // For connect type 1, the key uses the current P2P address instead of the device's own
        // address, so the lookup depends on what P2pAddressHelper holds when the result arrives.
        if (accessoryDevice.connectType != 1) {
            LoggerFac2.debugWithTag(
                TAG,
                "address is：" + maskString(4, address)
            )
            targetAddress = address
        } else {
            // Connect type 1 uses the P2P address
            targetAddress = P2pAddressHelper.address
            LoggerFac2.debugWithTag(
                TAG,
                "address is：" + maskString(4, targetAddress)
            )
        }
        return targetAddress
    }

    fun startConnectEvent(connectEvent: AccessoryConnectData) {
        LoggerFac2.infoWithTag(
            TAG, "startConnectEvent=" + connectEvent.connectType + ", uuidType=" + connectEvent.uuidType
        )
        val connectType = ConnectorType.GATT
        var fixedConnectType = connectEvent.connectType
        val uuidType = connectEvent.uuidType
        // Type 8 is rewritten for the stored event. Uuid type 6 gives 11, uuid type 7 gives 3, and
        // any other uuid type keeps 8.
        if (connectEvent.connectType == 8) {
            fixedConnectType = if (uuidType == 6) {
                11
            } else if (uuidType == 7) {
                3
            } else {
                connectEvent.connectType
            }
        }

        val connectStartTime = connectEvent.connectStartTime
        val targetCategory = connectEvent.targetCategory
        val address = connectEvent.address
        val uuidType1 = connectEvent.uuidType
        val retryMode = connectEvent.retryMode
        val callingPackage = connectEvent.callingPackage
        val currentCategory = connectEvent.currentCategory
        val role = connectEvent.role
        val record = AccessoryConnectEvent(
            address,
            fixedConnectType,
            uuidType1,
            retryMode,
            callingPackage,
            currentCategory,
            role,
            connectStartTime,
            targetCategory
        )

        val connectDetail = AccessoryDurationEvent(
            address, fixedConnectType, currentCategory, role
        )

        // The key uses the raw connect type, not the rewritten one. Type 8 with uuid type 6
        // records connect type 11 but is stored under address_8_6, which recordConnectResult
        // matches when the device still reports type 8.
        connectRecords[generateKey(connectEvent.connectType, uuidType1, address)] = record
        connectDetails[generateKey(connectEvent.connectType, uuidType1, address)] = connectDetail
    }

    fun recordConnectResult(connectResult: Int, accessoryDevice: AccessoryInfo) {
        val address = resolveAddress(accessoryDevice)
        val key = generateKey(accessoryDevice.connectType, accessoryDevice.uuidType, address)
        val connectRecord = connectRecords[key]
        if (connectRecord == null) {
            LoggerFac2.warnWithTag(
                TAG, "AccessoryConnectStatistic key not exist"
            )
            return
        }

        connectRecord.connectResult = connectResult
        // Cost is the milliseconds since the start time carried in the start event; a start at
        // 1000 and a result at 1450 give 450.
        connectRecord.connectCost =
            System.currentTimeMillis() - connectRecord.connectStartTime
        connectRecord.uniqueId = key
        connectRecord.targetDeviceName = accessoryDevice.deviceName

        val connectTimestamp = accessoryDevice.connectTimestamp
        val nowTimestamp = System.currentTimeMillis()
        LoggerFac2.debugWithTag(
            TAG,
            "recordConnectTimestamp: $connectTimestamp, $nowTimestamp}"
        )
        connectTimestamps.clear()
        connectTimestamps[connectTimestamp.toString()] = nowTimestamp


        LoggerFac2.debugWithTag(
            TAG,
            "[oaf channel statistic]connectStatistic: $connectRecord"
        )
        LoggerFac2.infoWithTag("DailyStatisticsRecorder", "upload connectEvent: $connectRecord")
        val params = HashMap<String, String>()
        params["target_address"] = AddressFormatter.formatAddress(connectRecord.address)
        params["connect_type"] = connectRecord.connectType.toString()
        params["uuid_type"] = connectRecord.uuidType.toString()
        params["retry_mode"] = connectRecord.retryMode.toString()
        params["connect_role"] = connectRecord.role.toString()
        params["calling_package"] = AddressFormatter.formatPackageName(connectRecord.callingPackage)
        params["current_dev_category"] = connectRecord.currentCategory.toString()
        params["target_dev_category"] = connectRecord.targetCategory.toString()
        params["connect_result"] = connectRecord.connectResult.toString()
        params["connect_cost"] = connectRecord.connectCost.toString()
        // Only the hash of the key is sent, not the key that contains the address.
        params["connect_uniqueid"] = connectRecord.uniqueId.hashCode().toString()

        // Only a positive state triggers the sync-failure report. The same request id goes into
        // the params as relatedId, so the two reports can be matched.
        if (connectRecord.state > 0) {
            val requestId = AccessoryStatsReporter.newRequestId()
            params["relatedId"] = requestId
            val info = SyncInfo(
                requestId,
                connectRecord.connectType,
                connectRecord.address,
                connectRecord.targetDeviceName,
                connectRecord.connectResult,
                connectRecord.state
            )
            AccessoryStatsReporter.reportSyncFailure(
                info
            )
        }
        DailyStatisticsRecorder.getReporter().report("oaf_connect_event", "20210002", params)
        // After removal, a second result for the same key is only logged as missing until a new
        // start is recorded.
        connectRecords.remove(key)
    }
}
