package com.heytap.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * A memory cache of lists by key in front of a slower source (the database or the preferences):
 * `database { ... }.saveInMem(key).get()` gives the key's list from memory, or loads it from the
 * source and keeps a non-empty result in memory; `async(callback)` loads the source on the executor.
 */
class HeyUnionCache<T> private constructor(private val executor: ExecutorService) {

    class MemoryCache<T> {
        private val map = ConcurrentHashMap<String, List<T>>()

        fun put(key: String, value: List<T>) {
            map[key] = value
        }

        fun get(key: String): List<T>? = map[key]
    }

    inner class Loader(private val source: () -> List<T>) {
        private var memKey: String? = null

        fun saveInMem(key: String): Loader = apply { memKey = key }

        fun get(): List<T> = get(memKey)

        fun get(key: String?): List<T> {
            key?.let { memory.get(it) }?.let { return it }
            val data = source()
            if (key != null && data.isNotEmpty()) {
                memory.put(key, data)
            }
            return data
        }

        fun async(callback: CacheAsyncCallback<List<T>>) {
            executor.execute { callback.call(source()) }
        }
    }

    private val memory = MemoryCache<T>()

    fun memory(): MemoryCache<T> = memory

    fun database(source: () -> List<T>): Loader = Loader(source)

    fun preferences(source: () -> List<T>): Loader = Loader(source)

    companion object {
        fun <T> instance(executor: ExecutorService): HeyUnionCache<T> = HeyUnionCache(executor)
    }
}
