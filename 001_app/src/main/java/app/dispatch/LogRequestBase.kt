/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by LogBuilder.
 */
package app.dispatch

abstract class LogRequestBase : ServiceRequestDispatcher()
