package app.net

/**
 * Parameters kept per remote peer across restarts (see BluetoothSocketHelper.initialise, which
 * loads them from the "PeerIdStringMap" preference).
 */
class NetParams {

    /** The peer's id as stored in the cache entry, and the protocol version it announced. */
    class PeerParams(val peerId: String, val version: Int)
}
