package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of ListBuilder.
 */
internal abstract class ListRequestBase : ServiceRequestDispatcher()
