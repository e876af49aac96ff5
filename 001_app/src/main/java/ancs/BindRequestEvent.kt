/*
 * Wraps bind request parameters in an event typed BIND_REQUEST.
 */
package ancs

class BindRequestEvent(val params: BindRequestParams) :
    AncsEvent(AncsEventType.BIND_REQUEST)
