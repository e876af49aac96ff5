package lanhandler

import app.listener2.DeviceDiscoveryOptions
import discovery.lan.LanDiscover
import discovery.lan.PeriodicQueryJob
import discovery.resource.DiscoveryResource

/**
 * One of the resources the discovery core factory hands to the LAN discoverer: it runs the
 * session's periodic query (LanDiscover's startPeriodicQuery step), so the session lasts as long
 * as the query rounds. It guards no other step.
 */
class LanRequestHandler(private val lanDiscover: LanDiscover) : DiscoveryResource {
    override suspend fun startPeriodicQuery(options: DeviceDiscoveryOptions) =
        PeriodicQueryJob(options, lanDiscover).run()
}
