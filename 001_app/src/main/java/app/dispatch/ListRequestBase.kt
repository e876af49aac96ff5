/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by ListBuilder.
 */
package app.dispatch

abstract class ListRequestBase : ServiceRequestDispatcher()
