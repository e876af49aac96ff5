/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by CallbackBuilder.
 */
package app.dispatch

abstract class CallbackRequestBase : ServiceRequestDispatcher()
