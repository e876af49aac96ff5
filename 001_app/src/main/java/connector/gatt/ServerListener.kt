package connector.gatt

/**
 * The server listener that GattServer builds beside its descriptor-write handler. No member of it is
 * called: CallbackMessageCollector dispatches only connection, descriptor-write, service-add and
 * response messages. It holds the server it belongs to.
 */
class ServerListener(private val server: GattServer)
