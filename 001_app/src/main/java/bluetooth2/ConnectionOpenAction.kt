/*
 * Function object that calls connect() on the owner's connection.
 */
package bluetooth2

class ConnectionOpenAction(
    private val owner: ScpBluetoothSocketConnection,
) : () -> Any? {

    override fun invoke(): Any? = owner.connection.connect()
}
