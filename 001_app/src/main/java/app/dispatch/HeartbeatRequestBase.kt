package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of HeartbeatBuilder.
 */
internal abstract class HeartbeatRequestBase : ServiceRequestDispatcher()
