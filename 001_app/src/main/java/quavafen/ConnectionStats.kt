package quavafen

/**
 * Time spent writing GATT payloads, for the process: when the current write began and the sum of
 * all write durations so far, in wall-clock milliseconds.
 */
object ConnectionStats {
    @Volatile
    var lastStart: Long = 0L

    @Volatile
    var totalElapsed: Long = 0L
}
