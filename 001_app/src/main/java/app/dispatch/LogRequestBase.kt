package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of LogBuilder.
 */
internal abstract class LogRequestBase : ServiceRequestDispatcher()
