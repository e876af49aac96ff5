package connector.gatt

/**
 * The characteristic write-request handler that GattServer builds beside its descriptor-write handler. No member of it is
 * called: CallbackMessageCollector dispatches only connection, descriptor-write, service-add and
 * response messages. It holds the server it belongs to.
 */
class WriteRequestHandler(private val server: GattServer)
