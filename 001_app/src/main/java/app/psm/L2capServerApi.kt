package app.psm

/**
 * The listen of insecure L2CAP (BLR) links (L2capServerListener): start opens one accept loop per
 * uid type and tells [MessageListener] each link that comes in (onEvent once authenticated, onAck
 * with the error when not, onFrame with the listen's state); stop closes a uid type's listen.
 */
interface L2capServerApi {
    fun start(id: Int, role: Int, uuidType: Int, listener: MessageListener): Boolean

    fun start(id: Int, uuidType: Int, listener: MessageListener): Boolean

    fun stop(id: Int)

    fun stop(id: Int, extra: Int)
}
