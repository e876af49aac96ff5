/*
 * Event for a connecting timeout whose token value carries a connection id.
 */
package ancs

import timeout.TimeoutToken

class ConnectingTimeoutEvent(val payload: TimeoutToken<String>) : AncsEvent(AncsEventType.CONNECTING_TIMEOUT)
