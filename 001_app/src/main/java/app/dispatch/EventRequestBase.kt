/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by EventBuilder.
 */
package app.dispatch

abstract class EventRequestBase : ServiceRequestDispatcher()
