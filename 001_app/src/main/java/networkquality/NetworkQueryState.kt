/*
 * A mutable record shared by NetworkQualityImpl, the manager and the result handlers. It holds the
 * request and its start time, the listener, the in-progress flag, the result and the socket
 * worker.
 */
package networkquality

import callback.NetworkQualityListener
import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult
import connection.ConnectionRequest
import valrolin.MeasurementListener
import socket.SocketMeasure

class NetworkQueryState(
    val startTime: Long,
    val request: ConnectionRequest,
    callback: NetworkQualityListener,

) {
    val callback: MeasurementListener = callback

    var inProgress = false // 是否正在执行
    /**
     * Reading this before a handler assigns a result throws UninitializedPropertyAccessException.
     */
    lateinit var networkMeasurementResult: NetworkMeasurementResult // 测量结果

    //测量参数,socket请求参数
    var accessoryId: Long = 0
    var socketWorker: SocketMeasure? = null

}
