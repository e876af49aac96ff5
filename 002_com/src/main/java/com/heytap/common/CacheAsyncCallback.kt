package com.heytap.common

/** Receives the data that a [HeyUnionCache] source loaded on its executor. */
interface CacheAsyncCallback<T> {
    fun call(data: T)
}
