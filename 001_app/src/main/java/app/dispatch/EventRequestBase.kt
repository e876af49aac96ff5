package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of EventBuilder.
 */
internal abstract class EventRequestBase : ServiceRequestDispatcher()
