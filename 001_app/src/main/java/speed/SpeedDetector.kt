/*
 * Holds transfer-speed state shared by I/O threads and the sampler. The throttled sink and source
 * add bytes to the counters. The scheduler and sampler are created lazily, and the volatile speed
 * fields are written by the sampler and read by the throttles.
 */
package speed

import app.codec.CommonUtils
import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicLong

class SpeedDetector(val manager: SpeedManager) {

    val rxCounter: AtomicLong by CommonUtils.lazyInit(RxCounterFactory)
    val txCounter: AtomicLong by CommonUtils.lazyInit(TxCounterFactory)
    val scheduler: ScheduledExecutorService by CommonUtils.lazyInit(SchedulerFactory)
    internal val sampler: SpeedSampler by CommonUtils.lazyInit(SamplerFactory(this))
    @Volatile
    var samplerFuture: ScheduledFuture<*>? = null

    @Volatile
    var speedListener: SpeedListener? = null

    /**
     * Divisor for every sample, so the default of 1 leaves byte counts unscaled.
     */
    @Volatile
    var sampleDuration: Long = 1L

    @Volatile
    var downloadSmoothedSpeed: Long = 0L

    @Volatile
    var uploadSmoothedSpeed: Long = 0L

    @Volatile
    var downloadSpeed: Long = 0L

    @Volatile
    var uploadSpeed: Long = 0L
}
