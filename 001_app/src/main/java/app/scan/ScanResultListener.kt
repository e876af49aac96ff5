package app.scan

import findmy3.FindmyDiscoveredResult

/** Told of each Find My accessory the scan finds. */
fun interface ScanResultListener {
    fun onResultFound(result: FindmyDiscoveredResult)
}
