/*
 * Holds a one-byte salt together with the time it takes effect.
 */
package app.bluetooth.beacon

import java.time.LocalDateTime

data class SaltData(
    val salt: Byte,
    val updateTime: LocalDateTime,
)
