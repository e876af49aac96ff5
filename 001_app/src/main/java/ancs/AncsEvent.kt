/*
 * Wraps a nullable event type; reading it while null throws NullPointerException.
 */
package ancs

open class AncsEvent(eventType: AncsEventType?) {
    private val rawType = eventType
    val eventType: AncsEventType get() = rawType!!
    val type: AncsEventType get() = eventType
}
