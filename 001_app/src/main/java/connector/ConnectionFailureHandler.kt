/*
 * Cancellation-style handler that unregisters the session's current listener from the session's
 * helper.
 */
package connector

class ConnectionFailureHandler(private val session: BluetoothConnectionSession) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        session.listener?.let { listener ->
            session.bluetoothHelper.removeListener(listener)
        }
    }
}
