package app.download

import app.codec.CommonUtils
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RequestDispatcher {

    companion object {

        private val instanceLazy = CommonUtils.lazyInit {
            RequestDispatcher()
        }

        /**
         * Returns the one shared instance.
         */
        fun getInstance(): RequestDispatcher {
            return instanceLazy.value
        }
    }

    /**
     * No core threads and a SynchronousQueue: each task takes an idle thread or starts a new one,
     * and idle threads end after 60 s.
     */
    private var executorServiceOrNull: ExecutorService? = ThreadPoolExecutor(0, Int.MAX_VALUE,
        60, TimeUnit.SECONDS, SynchronousQueue(), ApiRequestWorker.threadFactory)

    @get:JvmName("getMaxRequests")
    val maxRequests = 64

    private val readyCalls = ArrayDeque<DeviceSpecMessage<*, *>.AsyncCall>()

    private val runningCalls = ArrayDeque<DeviceSpecMessage<*, *>.AsyncCall>()

    private val requestQueue = ArrayDeque<DeviceSpecMessage<*, *>>()
}
