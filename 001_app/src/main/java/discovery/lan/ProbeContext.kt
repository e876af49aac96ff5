/*
 * Carries the repository, event output, result store and enabled flag that StartPeriodicQueryJob
 * hands to cloudDiscovery.
 */
package discovery.lan

import discovery.output.ResultOutput
import app.peldato.cloud.NetRegisterCentral2
import app.discovery.result.AgingDiscResultRepository

class ProbeContext(
    val transport: NetRegisterCentral2,
    val session: ResultOutput,
    val target: AgingDiscResultRepository,
    val enabled: Boolean
)
