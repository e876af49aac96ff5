/*
 * Provides lazily created thread pools, a main-thread dispatcher, and a helper that blocks until
 * an asynchronous callback delivers a result or a timeout elapses. Public pools are exposed as
 * Lazy wrappers, so callers go through value.
 */
package app.util3

import android.os.Handler
import android.os.Looper
import app.scope.NamedThreadFactory2 as CachedThreadFactory
import app.scope.NamedThreadFactory2
import com.platform.usercenter.common.util.AcLogUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolUtils {

    private val CORE_POOL_SIZE: Int
    private val MAX_POOL_SIZE: Int

    init {
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        // With 4 processors this gives a core size of 5 and a maximum of 9.
        CORE_POOL_SIZE = availableProcessors + 1
        MAX_POOL_SIZE = availableProcessors * 2 + 1
    }

    val workExecutor = lazy {
        // Because the queue is unbounded, tasks wait in it once the core threads are busy rather
        // than starting more threads, and the one-second keep-alive applies only to threads above
        // the core size.
        ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            1,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
    }

    private val singleExecutor =
        lazy { Executors.newSingleThreadExecutor() }

    val namedSingleExecutor =
        lazy {
            Executors.newSingleThreadExecutor(NamedThreadFactory2(2))
        }

    val namedCachedExecutor =
        lazy { Executors.newCachedThreadPool(CachedThreadFactory(2)) }
    private val mainHandler = lazy {
        Handler(Looper.getMainLooper())
    }

    fun runOnMainThread(runnable: Runnable) {
        // On the main looper the task runs inline and synchronously; any other thread posts it to
        // run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.value.post(runnable)
        }
    }

    object Executors2 {

        fun runInBlock(timeout: Long, block: (callback: ResultCallback<Any?>) -> Unit): Any? {
            val countDownLatch = CountDownLatch(1)
            // On timeout the await returns and whatever result1 holds, usually null, is returned.
            // A callback invoked later still sets result1, but nothing reads it.
            var result1: Any? = null
            try {
                block(object : ResultCallback<Any?> {

                    override fun onResult(result: Any?) {
                        result1 = result
                        countDownLatch.countDown()
                    }

                })
                // A timeout of 0 waits without limit
                if (timeout == 0L) {
                    countDownLatch.await()
                } else {
                    countDownLatch.await(timeout, TimeUnit.MILLISECONDS)
                }
            } catch (e: Exception) {
                AcLogUtil.e("AcThreadPoolUtils", "runInBlock error: ${e.message}")
            }
            return result1
        }

        fun executeWork(runnable: Runnable) {
            workExecutor.value.execute(runnable)
        }

        fun executeSingle(runnable: Runnable) {
            singleExecutor.value.execute(runnable)
        }

    }
}
