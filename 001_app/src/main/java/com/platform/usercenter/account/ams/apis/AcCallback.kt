package com.platform.usercenter.account.ams.apis

/** Receives the result of an asynchronous account SDK call. */
fun interface AcCallback<T> {
    fun call(result: T)
}
