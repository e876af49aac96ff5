/*
 * Generates and publishes the current one-byte beacon salt; each rotation replaces the shared
 * value and logs both the old and the new salt.
 */
package app.bluetooth.beacon

import app.log3.BeaconLog
import java.security.SecureRandom
import java.time.LocalDateTime
import java.util.concurrent.locks.ReentrantLock

object SaltManager {
    val lock = ReentrantLock()

    @Volatile
    var currentSalt: SaltData? = null

    fun rotateSalt(updateTime: LocalDateTime) {
        val previousSalt = currentSalt
        // 生成新的盐和它的生效时间（当天 4 点）
        val bytes = ByteArray(1)
        SecureRandom().nextBytes(bytes)
        currentSalt = SaltData(
            bytes[0],
            updateTime = LocalDateTime.of(updateTime.year, updateTime.month, updateTime.dayOfMonth, 4, 0)
        )
        BeaconLog.log(
            "BluetoothAdvertiser",
            "-- BEA-ADV -- update salt, previous: $previousSalt, current: $currentSalt"
        )
    }
}
