/*
 * Abstract ServiceRequestDispatcher subtype with no added members, returned by BatchBuilder.
 */
package app.dispatch

abstract class BatchRequestBase : ServiceRequestDispatcher()
