/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by StreamBuilder.
 */
package app.dispatch

abstract class StreamRequestBase : ServiceRequestDispatcher()
