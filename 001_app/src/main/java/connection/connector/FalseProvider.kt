/*
 * Default isEncrypted for ConnectorOptions; it always answers false, so options count as
 * unencrypted.
 */
package connection.connector

internal object FalseProvider: () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
