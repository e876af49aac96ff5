/*
 * Each call returns a new DiscResultId built from the config's name.
 */
package app.discovery3

import app.listener2.DiscResultId

class ServiceNameSupplier(
    private val info: DeviceConfig
) : Function0<DiscResultId> {
    override fun invoke(): DiscResultId {
        return DiscResultId(info.name)
    }
}
