/*
 * An empty abstract subtype; every dispatch path comes unchanged from BaseRequestDispatcher.
 */
package app.dispatch

abstract class SocketRequestDispatcher : BaseRequestDispatcher() {
}
