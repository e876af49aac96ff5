/*
 * Holds a list of config items and, each time it is invoked, hands them to the manager's
 * dispatcher for updating.
 */
package app.cloud

import app.condition.ConfigItem

internal class ConfigUpdateAction(
    private val items: List<ConfigItem>,
    private val manager: CloudConfigManager,
    statusHandler: StatusHandler
) : Function0<Unit> {
    private var cleanup: Function2<*, *, *>? = null

    override fun invoke() {
        manager.dataSourceFactory.updateConfigItems(items)
    }

}
