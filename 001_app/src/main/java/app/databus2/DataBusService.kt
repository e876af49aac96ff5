/*
 * Defines the data bus operations that the request processors reach through ServiceLocator.
 * Creating and removing publishers or subscribers, and publishing, suspend and return a
 * SealedResult for one pid, client id and topic. Subscribe and observe only register a callback
 * for a pid and client id.
 */
package app.databus2

import com.oplus.peldato.sdk.InternalTopic
import com.oplus.pantaconnect.sdk.SealedResult

interface DataBusService {
    fun init()
    fun release(pid: Int)
    suspend fun removePublisher(
        pid: Int,
        clientId: Int,
        topic: InternalTopic,
    ): SealedResult

    suspend fun publish(
        pid: Int,
        clientId: Int,
        topic: InternalTopic,
        data: String,
    ): SealedResult

    suspend fun createPublisher(
        pid: Int,
        clientId: Int,
        topic: InternalTopic,
    ): SealedResult

    /**
     * There is no topic parameter here, so a registration is keyed by pid and client id alone.
     */
    fun subscribe(
        pid: Int,
        clientId: Int,
        callback: Function2<String, ByteArray, Boolean>?,
    )

    fun observe(
        pid: Int,
        clientId: Int,
        callback: Function2<String, ByteArray, Boolean>?,
    )

    suspend fun createSubscriber(
        pid: Int,
        clientId: Int,
        topic: InternalTopic,
    ): SealedResult

    suspend fun removeSubscriber(
        pid: Int,
        clientId: Int,
        topic: InternalTopic,
    ): SealedResult

}
