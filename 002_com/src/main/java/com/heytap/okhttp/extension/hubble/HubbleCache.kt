/*
 * Aggregates per-request network statistics in memory and hands them off in batches for
 * persistence. Callers first get a key from getKeyAndCacheEntity, which digests the request's
 * host, destination IP, carrier, network type and method and ensures an entity exists for it. The
 * on* event methods then bump counters and accumulate timings on that key's entity, creating a
 * bare entity if the key has vanished. Failure and completion events route through
 * checkAndUpdateDataBase, which drains the whole map and submits the drained entries to a
 * single-threaded executor, so counts restart from zero after each flush.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.util.md5
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HubbleCache {

    /**
     * Log tag that HubbleCallBinder also imports.
     */
    const val TAG = "HubbleLog"

    /**
     * Built on first access of cache with room for 64 entries; concurrent puts and removes from
     * different call threads go through ConcurrentHashMap.
     */
    private val cacheDelegate = lazy {
        ConcurrentHashMap<String, HubbleEntity>(64)
    }


    /**
     * Wall-clock time of the last throttled flush; 0 means no throttled event has been seen yet,
     * so the first one only arms the 30-second window.
     */
    private var lastUpdateTime = 0L

    /**
     * Names each thread HubbleCacheThreadPool followed by that thread's own id.
     */
    private class CacheThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r).apply {
                name = String.format("%s-%d", "HubbleCacheThreadPool", id)
            }
        }
    }

    /**
     * The key is a digest of host, dest_ip, isp, network_type and method concatenated in that
     * order with no separator, so the same five values always give the same key and reuse one
     * entity. The DNS phase passes an empty dest_ip because no address is known yet.
     */
    fun getKeyAndCacheEntity(
        network_type: String,
        isp: String,
        method: String,
        dest_ip: String,
        host: String
    ): String {
        val key = "$host$dest_ip$isp$network_type$method".md5()
        checkAndCache(key, network_type, isp, method, dest_ip, host)
        return key
    }

    /**
     * Creates a fully described entity only when the key is absent; putIfAbsent returns any entity
     * another thread inserted meanwhile, so both racers end up using the same instance. On the
     * else branch the read returns null if updateDatabase removed the key after the containsKey
     * check.
     */
    private fun checkAndCache(
        key: String,
        network_type: String,
        isp: String,
        method: String,
        dest_ip: String,
        host: String
    ): HubbleEntity? {
        return if (!cache.containsKey(key)) {
            HubbleEntity().apply {
                this.key = key
                this.network_type = network_type
                this.isp = isp
                this.method = method
                this.dest_ip = dest_ip
                this.host = host
            }.let { cache.putIfAbsent(key, it) ?: it }
        } else {
            cache[key]
        }
    }

    /**
     * Used by the event methods, which only have the key: if the entry is gone, for example after
     * updateDatabase removed it, a bare entity holding only the key is created and an error is
     * logged, so counters still land but the descriptive fields stay unset.
     */
    private fun checkAndCache(key: String, logger: Logger): HubbleEntity? {
        return if (!cache.containsKey(key)) {
            logger.e(TAG, "HubbleCache: checkAndCache !cache.containsKey(key) key = $key")
            HubbleEntity().apply {
                this.key = key
            }.let { cache.putIfAbsent(key, it) ?: it }
        } else {
            cache[key]
        }
    }

    fun onDnsStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsStart key = $key")
        checkAndCache(key, logger)?.apply {
            dns_cnt++
        }
    }

    fun onDnsFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsFail key = $key")
        checkAndCache(key, logger)?.apply {
            dns_fail_cnt++
        }
        // DNS failures trigger a flush that is throttled to at most one per 30 seconds.
        checkAndUpdateDataBase(true, logger)
    }

    fun onDnsSuc(key: String, time: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onDnsSuc key = $key")
        checkAndCache(key, logger)?.apply {
            dns_suc_cnt++
            dns_tm += time
            if (dns_max_tm < time) {
                dns_max_tm = time
            }
            // 0 marks an unset minimum, so the first sample becomes the minimum; samples 0 then 40
            // leave dns_min_tm at 40 because the stored 0 looks unset.
            if (dns_min_tm == 0L) {
                dns_min_tm = time
            } else if (dns_min_tm > time) {
                dns_min_tm = time
            }
        }
    }

    fun onConnectStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectStart key = $key")
        checkAndCache(key, logger)?.apply {
            connect_cnt++
        }
    }

    fun onConnectFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectFail key = $key")
        checkAndCache(key, logger)?.apply {
            connect_fail_cnt++
        }
        checkAndUpdateDataBase(true, logger)
    }

    fun onConnectSuc(key: String, time: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onConnectSuc key = $key")
        checkAndCache(key, logger)?.apply {
            connect_suc_cnt++
            connect_tm += time
            if (connect_max_tm < time) {
                connect_max_tm = time
            }
            if (connect_min_tm == 0L) {
                connect_min_tm = time
            } else if (connect_min_tm > time) {
                connect_min_tm = time
            }

            when {
                // Buckets are cumulative, each counting connects at or under its limit: a 420 ms
                // connect increments the 500 ms, 1 s and 3 s counts but not 300 ms, and a 3500 ms
                // connect increments none.
                time <= 300 -> {
                    connect_300ms_cnt++
                    connect_500ms_cnt++
                    connect_1s_cnt++
                    connect_3s_cnt++
                }
                time <= 500 -> {
                    connect_500ms_cnt++
                    connect_1s_cnt++
                    connect_3s_cnt++
                }
                time <= 1000 -> {
                    connect_1s_cnt++
                    connect_3s_cnt++
                }
                time <= 3000 -> {
                    connect_3s_cnt++
                }
                else -> {
                }
            }
        }
    }

    /**
     * Bumps connect_session_cnt for the key; this is the only event method that does not log.
     */
    fun onConnect0RTT(key: String, logger: Logger) {
        checkAndCache(key, logger)?.apply {
            connect_session_cnt++
        }
    }

    fun onHeaderStart(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderStart key = $key")
        checkAndCache(key, logger)?.apply {
            header_cnt++
        }
    }

    fun onHeaderSuc(key: String, time: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onHeaderSuc key = $key")
        checkAndCache(key, logger)?.apply {
            header_suc_cnt++
            header_tm += time
        }
    }

    /**
     * A failed call counts toward call_cnt but not call_suc_cnt, so failures equal call_cnt minus
     * call_suc_cnt; the flush here skips the 30-second check.
     */
    fun onCallFail(key: String, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallFail key = $key")
        checkAndCache(key, logger)?.apply {
            call_cnt++
        }
        checkAndUpdateDataBase(false, logger)
    }

    fun onCallSuc(key: String, time: Long, logger: Logger) {
        logger.d(TAG, "HubbleCache: onCallSuc key = $key")
        checkAndCache(key, logger)?.apply {
            call_cnt++
            call_suc_cnt++
            call_tm += time
            // Same cumulative bucketing as onConnectSuc, applied to the whole call duration.
            when {
                time <= 300 -> {
                    call_300ms_cnt++
                    call_500ms_cnt++
                    call_1s_cnt++
                    call_3s_cnt++
                }
                time <= 500 -> {
                    call_500ms_cnt++
                    call_1s_cnt++
                    call_3s_cnt++
                }
                time <= 1000 -> {
                    call_1s_cnt++
                    call_3s_cnt++
                }
                time <= 3000 -> {
                    call_3s_cnt++
                }
                else -> {

                }
            }

            // Each successful call flushes without the 30-second check; because this sits inside
            // apply, it is skipped when checkAndCache returned null.
            checkAndUpdateDataBase(false, logger)
        }
    }

    // needCheckTime 为 true 时，距上次更新不足 30s 则不写库
    private fun checkAndUpdateDataBase(needCheckTime: Boolean, logger: Logger) {
        logger.d(TAG, "HubbleCache: checkAndUpdateDataBase")
        if (needCheckTime) {
            val currentTime = System.currentTimeMillis()
            if (lastUpdateTime == 0L) {
                // 记录第一次失败检测是没有上次数据库缓存的
                logger.w(TAG, "HubbleCache: checkAndUpdateDataBase：No database cache for the first detection ")
                lastUpdateTime = currentTime
                return
            } else {
                val delayTime = currentTime - lastUpdateTime
                // Example: a throttled event 12 s after the last flush returns here without
                // touching lastUpdateTime, so the window keeps counting from the earlier flush.
                if (delayTime < 30 * 1000) {
                    logger.w(TAG, "HubbleCache: checkAndUpdateDataBase：Not enough time interval")
                    return
                }
                lastUpdateTime = currentTime
            }
        }
        // Reached by unthrottled calls and by throttled calls that passed the window; unthrottled
        // calls leave lastUpdateTime unchanged.
        updateDatabase(logger)
    }

    /**
     * One core and one maximum thread run database tasks in submission order; the queue holds up
     * to 5000 pending flushes, and DiscardPolicy silently drops any further ones along with the
     * drained counts they carried.
     */
    private val cacheExecutor = ThreadPoolExecutor(
            1,
            1,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(5000),
            CacheThreadFactory(),
            ThreadPoolExecutor.DiscardPolicy()
    )

    private fun updateDatabase(logger: Logger) {
        logger.d(TAG, "HubbleCache: updateDatabase cache.size = ${cache.size}")
        // Entities are moved one by one into a separate map, leaving the cache empty. Events that
        // arrive later create fresh entities whose counts start from zero.
        val copyCache = ConcurrentHashMap<String, HubbleEntity>(cache.size)
        // ConcurrentHashMap allows removing while iterating its live key set; remove returns null
        // if another thread took the entry first, so each entity goes to at most one flush.
        for (k in cache.keys) {
            cache.remove(k)?.let { copyCache[k] = it }
        }
        cacheExecutor.execute(UpdateDatabaseTask(logger, copyCache))
    }

    fun getCacheSize(): Int {
        return cache.size
    }

    /**
     * Returns the live map itself, so changes made through it act on the cache directly.
     */
    fun getCache1(): ConcurrentHashMap<String, HubbleEntity> {
        return cache
    }

    /**
     * Backed by cacheDelegate, so the map is built on first use rather than when the object
     * initializes.
     */
    private val cache: ConcurrentHashMap<String, HubbleEntity> by cacheDelegate
}
