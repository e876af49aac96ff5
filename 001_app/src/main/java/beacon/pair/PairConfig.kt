package beacon.pair

/**
 * The two L2CAP PSMs a beacon advertises (BlrAdvertiser): first the server's default PSM, the port
 * a seeker opens its connection on; second the PSM of the server's pairing session.
 */
data class PairConfig(val first: Int, val second: Int) {
    /** The PSM to open the connection on. */
    fun psmPort(): Int = first

    /** The session PSM that the pairing runs with. */
    fun mode(): Int = second
}
