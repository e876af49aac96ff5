/*
 * Wraps a pending descriptor write as an ANCS event of type RECONNECT_REQUEST.
 */
package ancs

class ReconnectRequestEvent(val request: PendingDescriptorWrite) : AncsEvent(AncsEventType.RECONNECT_REQUEST)
