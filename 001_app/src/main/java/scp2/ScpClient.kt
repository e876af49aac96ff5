package scp2

import scp2.ScpSessionException
import connection.connector.ConnectionMesh
import connection.scp.RemoteCancelException

/**
 * scp client
 * @see RealScpClient
 */
internal interface ScpClient : AutoCloseable {

    /**
     * scp address
     */
    @Throws(RemoteCancelException::class)
    fun getAddress2(): String

    /**
     * set scp connection listener
     */
    fun setListener(listener: ScpConnection)

    /**
     * create a scp connection with the device
     */
    @Throws(RemoteCancelException::class, ScpSessionException::class)
    suspend fun createSession(): ConnectionMesh

    /**
     * reset scp config and connection
     */
    fun reset()

    /**
     * get scp connection mesh
     */
    @Throws(RemoteCancelException::class, ScpSessionException::class)
    suspend fun awaitConnectionMesh(): ConnectionMesh

}
