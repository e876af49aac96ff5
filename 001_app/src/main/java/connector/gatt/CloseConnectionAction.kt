package connector.gatt

internal class CloseConnectionAction(private val server: GattServer) : () -> Unit {
    /**
     * Logs the provider's close request and does nothing else.
     */
    override fun invoke() {
        server.logger.info(
            "provider request closeConnection"
        )
    }
}
