/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by ResponseBuilder.
 */
package app.dispatch

abstract class ResponseRequestBase : ServiceRequestDispatcher()
