package pair2

/**
 * Reading suspends, so callers need a coroutine.
 */
interface ByteArrayProvider: ShareRole {
    suspend fun readBytes(): ByteArray
}
