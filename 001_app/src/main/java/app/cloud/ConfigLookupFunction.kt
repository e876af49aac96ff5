/*
 * Wraps a manager as a function that looks up a config id in its dispatcher.
 */
package app.cloud

internal class ConfigLookupFunction(private val manager: CloudConfigManager) : Function1<String, Any?> {
    override fun invoke(configId: String): Any? {
        return manager.dataSourceFactory.lookupConfig(configId)
    }
}
