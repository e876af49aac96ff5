/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by HeartbeatBuilder.
 */
package app.dispatch

abstract class HeartbeatRequestBase : ServiceRequestDispatcher()
