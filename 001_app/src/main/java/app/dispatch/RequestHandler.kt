package app.dispatch

/**
 * A request handler: its method name and the suspend calls of [RequestCalls] (plain, and with
 * the request extras in a bundle).
 */
interface RequestHandler : RequestCalls {
    val method: String
}
