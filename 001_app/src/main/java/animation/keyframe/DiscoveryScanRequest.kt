package animation.keyframe

import app.ble.scan.ScanRequest

/**
 * A scan that BleDiscover starts: the request and why it is started, for the log.
 */
data class DiscoveryScanRequest(
    val request: ScanRequest,
    val description: String
)
