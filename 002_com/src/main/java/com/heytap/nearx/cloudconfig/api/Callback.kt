package com.heytap.nearx.cloudconfig.api

/**
 * Receives the result of a config step run in the background, or the failure that stopped it.
 */
interface Callback<T> {
    fun onResult(result: T)

    fun onFailure(t: Throwable)
}
