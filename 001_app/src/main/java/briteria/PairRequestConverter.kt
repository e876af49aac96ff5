/*
 * Fills in the pair request held by the filter group with an initiating connector and a target
 * connector, each built from that request's own connector type, and returns that same request
 * object.
 */
package briteria

import app.pipeline.FilterGroup
import connection.intercept.ConnectionRequestInterceptor
import connector.RealConnectorFactory as ConnectorFactory
import pair2.PairRequest

/**
 * To connect target creation in advance
 */
internal class PairRequestConverter : ConnectionRequestInterceptor {
    @Suppress("RemoveExplicitTypeArguments")
    override fun intercept(filterGroup: FilterGroup): PairRequest {
        val connectorFactory = ConnectorFactory()
        // apply changes filterContext in place, so the caller's request carries both connectors.
        val convertRequest = filterGroup.filterContext.apply {
            initiateConnector = connectorFactory.createConnector(initiateConnectorType)
            targetConnector = ConnectorFactory().createConnector(pairConnectorType)
        }
        return convertRequest
    }
}
