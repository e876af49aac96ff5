package nfc.statistics

import app.logging.ServiceLogger

/**
 * Reports how a near-connect (NFC touch) pair ended: the result code goes to the statistics
 * tracker with the device type, as the other NFC statistics do.
 */
object NearConnectReporter {
    @JvmStatic
    fun reportNearConnectSwitch(code: Int) {
        ServiceLogger.logInfo("NearConnectReporter", "statistics, nfcNearConnectResult = $code")
        val map = HashMap<String, String>()
        map["nfcNearConnectResult"] = code.toString()
        map["deviceType"] = (if (interconnect.share.DeviceStateHelper.isActive()) 10 else 8).toString()
        NfcStatistics.tracker.reportCommon("oaf_nfc_near_connect_switch_state", "20210001", map)
    }
}
