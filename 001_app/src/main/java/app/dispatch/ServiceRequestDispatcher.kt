/*
 * An abstract BaseRequestDispatcher subtype that adds nothing and inherits all dispatch logic.
 */
package app.dispatch

abstract class ServiceRequestDispatcher : BaseRequestDispatcher() {
}
