/*
 * Carries a topic with an optional untyped payload; data-class equality compares both.
 */
package sysevent

data class SysEvent(
    val topic: SysEventTopic,
    val data: Any?,
)
