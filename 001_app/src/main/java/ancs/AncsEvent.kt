package ancs

/**
 * Base type for state machine events; each subclass fixes its own eventType.
 */
open class AncsEvent(val eventType: AncsEventType) { val type: AncsEventType get() = eventType }
