/*
 * Declares stream and entity operations, mostly keyed by an int transaction id: open and closed
 * checks, adding from a StreamSendEntity, listing, updating, removing, closing and fetching a
 * descriptor. Lists and descriptors may come back null.
 */
package app.datatrans.stream

interface StreamService {
    fun isStreamOpen(transactionId: Int): Boolean
    fun putEntity(key: Long, value: RemoteTransfer2)
    fun getDescriptor(transactionId: Int, autoClose: Boolean): StreamFileDescriptor?
    fun listEntities(transactionId: Int): List<RemoteTransfer2>?
    fun listPendingEntities(transactionId: Int): List<RemoteTransfer2>?
    fun addEntity(streamSendEntity: StreamSendEntity): Int
    fun removeEntity(transactionId: Int)
    fun updateEntity(entity: RemoteTransfer2)
    fun closeStream(transactionId: Int)
    fun isEntityClosed(transactionId: Int): Boolean
}
