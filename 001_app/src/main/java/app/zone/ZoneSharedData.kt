package app.zone

/**
 * The shared zone data of the pairing under way, handed on with its result; reset after each pair.
 */
object ZoneSharedData {
    @Volatile
    var current: Any? = null

    fun reset() {
        current = null
    }
}
