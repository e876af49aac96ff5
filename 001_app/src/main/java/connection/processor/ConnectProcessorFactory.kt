/*
 * Picks a connect handler for a connector type and records whether the device reports the pad
 * feature. The single factory is built lazily and under synchronization through the provider
 * object. Its init block resolves DeviceFeatureReader from the service registry, so the first read
 * of instance throws DefinitionException if no reader is registered.
 */
package connection.processor

import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import connection.connector.ConnectorType
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader
import peldato.connection.manager.AnnouncingHandler

internal class ConnectProcessorFactory {
    val isPad: Boolean

    init {
        val padInfo by lazy(::ResolvePadInfoService)
        // getOrNull gives null on failure, and comparing with == true turns both null and false
        // into false, so isPad is true only when the read succeeds with true.
        isPad = padInfo.getPadDeviceFeature().getOrNull().also {
            ConnectionLog.logConnectionInfoWithTag(TAG, "checkIsPad: $it")
        } == true
    }

    companion object {
        private const val TAG = "ConnectProcessorFactory"
        private val factoryLazy  = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConnectProcessorFactoryProvider)
        val instance by factoryLazy

    }
    // Processors are chosen by the connector type's ordinal.
    fun createProcessor(connectorType: ConnectorType): AnnouncingHandler {
        // Ordinals follow the order in which the enum is declared, so reordering ConnectorType
        // changes which processor is built; ordinal 0 and any ordinal above 4 fall to
        // CommonConnectProcessor.
        return when (connectorType.ordinal) {
            1 -> SppConnectProcessor()
            2 -> SppInsecureConnectProcessor()
            3 -> P2pConnectProcessor()
            4 -> LanConnectProcessor()
            else -> CommonConnectProcessor()
        }
    }

}
private object ConnectProcessorFactoryProvider  : () -> ConnectProcessorFactory {
    override fun invoke(): ConnectProcessorFactory = ConnectProcessorFactory()
}

fun ResolvePadInfoService(): DeviceFeatureReader =
    ServiceContainer.instance.context.registry.resolve(DeviceFeatureReader::class.java)
        ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
