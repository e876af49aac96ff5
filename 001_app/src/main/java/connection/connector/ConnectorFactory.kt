/*
 * Produces the Connector for a given ConnectorType, or null when it has none for that type.
 */
package connection.connector

/**
 * Connector工厂
 */
interface ConnectorFactory {

    fun createConnector(type: ConnectorType): Connector?
}
