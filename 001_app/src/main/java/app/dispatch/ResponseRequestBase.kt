package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of ResponseBuilder.
 */
internal abstract class ResponseRequestBase : ServiceRequestDispatcher()
