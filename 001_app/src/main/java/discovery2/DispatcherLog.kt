/*
 * Holds a single shared logger for the service dispatcher code in this package.
 */
package discovery2

import app.log5.DiscLogger

internal object DispatcherLog {
    /**
     * 服务分发器使用的 Logger
     */
    @JvmField
    val LOG = DiscLogger("service dispatcher", "DiscoveryRequestServerImpl")

}
