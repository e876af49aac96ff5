/*
 * Suspends on the probe's waitProbeConnect, passing null as its argument.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.CloudProbe as CloudProbeConnection

suspend fun waitProbeConnect(owner: CloudProbeConnection) {
    owner.waitProbeConnect(null)
}
