package findmymodel

import com.heytap.accessory.findmy.processor.ScanRequest
import findmy3.FindmyDiscoveredResult

/** Receives the devices that one client's scan for a service finds. */
interface FindmyScanCallback : ScanRequest {
    override val client: FindmyClient
    override val serviceName: String

    fun onResultFound(result: FindmyDiscoveredResult)
}
