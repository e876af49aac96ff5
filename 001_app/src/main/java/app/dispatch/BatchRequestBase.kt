package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of BatchBuilder.
 */
internal abstract class BatchRequestBase : ServiceRequestDispatcher()
