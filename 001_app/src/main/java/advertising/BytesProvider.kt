package advertising

/**
 * `BytesProvider` is an interface for providing bytes data.
 *
 */
interface BytesProvider {
    /**
     * retrieve the bytes data.
     */
    val bytes: ByteArray
}
