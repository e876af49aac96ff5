package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of ErrorRequestBuilder.
 */
abstract class ErrorRequestBase : ServiceRequestDispatcher()
