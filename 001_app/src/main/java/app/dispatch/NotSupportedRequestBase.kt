/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by
 * NotSupportedBuilder.
 */
package app.dispatch

abstract class NotSupportedRequestBase : ServiceRequestDispatcher()
