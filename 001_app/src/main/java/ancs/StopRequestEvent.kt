/*
 * Wraps a query payload as an ANCS event of type STOP_REQUEST.
 */
package ancs

class StopRequestEvent(val payload: QueryPayload) : AncsEvent(AncsEventType.STOP_REQUEST)
