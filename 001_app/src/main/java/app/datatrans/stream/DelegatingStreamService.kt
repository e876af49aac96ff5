/*
 * Forwards every StreamService call to an optional delegate, so one object can stand in whether or
 * not a real service exists. With a null delegate, unit-returning calls do nothing, boolean checks
 * give false and lookups give null.
 */
package app.datatrans.stream

class DelegatingStreamService(private val delegate: StreamService?) : StreamService {
    override fun isStreamOpen(transactionId: Int): Boolean = delegate?.isStreamOpen(transactionId) ?: false

    override fun putEntity(key: Long, value: RemoteTransfer2) {
        delegate?.putEntity(key, value)
    }

    override fun getDescriptor(transactionId: Int, autoClose: Boolean): StreamFileDescriptor? = delegate?.getDescriptor(transactionId, autoClose)

    override fun listEntities(transactionId: Int): List<RemoteTransfer2>? = delegate?.listEntities(transactionId)

    override fun isEntityClosed(transactionId: Int): Boolean = delegate?.isEntityClosed(transactionId) ?: false

    override fun listPendingEntities(transactionId: Int): List<RemoteTransfer2>? = delegate?.listPendingEntities(transactionId)

    /**
     * Without a delegate this returns -1 instead of an id, so the result needs a check before use.
     */
    override fun addEntity(streamSendEntity: StreamSendEntity): Int = delegate?.addEntity(streamSendEntity) ?: -1

    override fun removeEntity(transactionId: Int) {
        delegate?.removeEntity(transactionId)
    }

    override fun updateEntity(entity: RemoteTransfer2) {
        delegate?.updateEntity(entity)
    }

    override fun closeStream(transactionId: Int) {
        delegate?.closeStream(transactionId)
    }
}
