/*
 * Suspending reads of P2pGoData and a status byte, plus setter and release.
 */
package connection.connector

interface P2pGoTransport {
    suspend fun getGoData(): P2pGoData
    suspend fun readStatusByte(): Byte
    fun setGoData(data: P2pGoData)
    fun release()
}
