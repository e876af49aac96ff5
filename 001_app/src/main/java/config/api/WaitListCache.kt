/*
 * Declares a cache keyed by byte arrays, with a nullable id and lookup.
 */
package config.api

/**
 * 等待列表缓存
 */
interface WaitListCache {


    fun clear()

    fun isCached(func: ByteArray): Boolean?

    fun put(func: ByteArray, id: Int?)

    fun remove(func: ByteArray)

}
