package app.advlog

import app.log3.BeaconLog

/**
 * The advertiser's log, written under one tag through the beacon log.
 */
object AdvLog {
    private const val TAG = "BeaconAdvertiser"

    fun debug(message: String) = BeaconLog.logDebugTagged(TAG, message)

    fun error(message: String) = BeaconLog.logErrorTagged(TAG, message)
}
