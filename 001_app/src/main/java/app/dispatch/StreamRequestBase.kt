package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of StreamBuilder.
 */
internal abstract class StreamRequestBase : ServiceRequestDispatcher()
