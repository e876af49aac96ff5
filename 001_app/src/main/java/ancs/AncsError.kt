/*
 * Describes a state-machine error by its origin state, code and detail, stamped with its creation
 * time.
 */
package ancs

import java.time.LocalDateTime

class AncsError(
    val from: AncsState,
    val type: AncsErrorCode,
    val more: String = ""
) {
    val date: LocalDateTime = LocalDateTime.now()

    override fun toString(): String = "AncsError{from=$from, type=$type, more=$more, date=$date}"
}
