/*
 * Holds one advertise request: target deviceId, key and random byte, duration in milliseconds
 * (20000 by default), interval (20 by default), score and device type (APPLE_WATCH by default).
 */
package advertise

import app.contract.DeviceType2

class AdvertiseOptions(
    val deviceId: String,
    val key: ByteArray,
    val random: Byte,
    val duration: Long = 20 * 1000L,
    val interval: Int = 20,
    val score: Int,
    val deviceType: DeviceType2=DeviceType2.APPLE_WATCH,
) {
    /**
     * Compares the key by content rather than by reference; deviceType takes no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertiseOptions) return false

        if (deviceId != other.deviceId) return false
        if (!key.contentEquals(other.key)) return false
        if (random != other.random) return false
        if (score != other.score) return false
        if (duration != other.duration) return false
        if (interval != other.interval) return false

        return true
    }

    /**
     * Covers deviceId, key content, random, duration and interval but not score or deviceType;
     * equal objects still hash alike, because equals compares every field used here.
     */
    override fun hashCode(): Int {
        var result = deviceId.hashCode()
        result = 31 * result + key.contentHashCode()
        result = 31 * result + random
        result = 31 * result + (duration xor (duration ushr 32)).toInt()
        result = 31 * result + interval
        return result
    }

    /**
     * Prints random as unsigned, so a byte of -1 shows as 255.
     */
    override fun toString(): String {
        return "AdvOpts(deviceId=$deviceId, score=$score, key=${key.contentToString()}, random=${random.toUByte()}, duration=$duration, interval=$interval)"
    }
}
