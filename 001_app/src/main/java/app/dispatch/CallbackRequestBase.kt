package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of CallbackBuilder.
 */
internal abstract class CallbackRequestBase : ServiceRequestDispatcher()
