/*
 * Event asking the state machine to continue a connection with the given context.
 */
package ancs

class ContinueConnectEvent(val context: ConnectContext) : AncsEvent(AncsEventType.CONTINUE_CONNECT_REQUEST)
