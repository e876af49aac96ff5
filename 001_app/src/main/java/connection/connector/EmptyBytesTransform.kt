/*
 * Default doDecrypt for ConnectorOptions; it ignores its input and always returns an empty array.
 */
package connection.connector

internal object EmptyBytesTransform: (ByteArray) -> ByteArray {

    override fun invoke(it: ByteArray): ByteArray {
        return byteArrayOf()
    }
}
