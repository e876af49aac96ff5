/*
 * Default onDisconnected for ConnectorOptions; it is a no-op, so a disconnect triggers nothing
 * unless this is replaced.
 */
package connection.connector

internal object UnitProvider: () -> Unit {

    override fun invoke() {}

}
