package com.oplus.norvono.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * flow 数据加载
 *
 * @param scope 传递的 CoroutineScope，默认为主线程的 CoroutineScope
 * @param onStart 可选的 onStart 回调，默认为空操作
 * @param onComplete 可选的 onComplete 回调，默认为空操作
 * @param onSuccess 可选的 onSuccess 回调，默认为空操作
 * @param onFail 可选的 onFail 回调，默认为空操作
 */
fun <T> Flow<T>.obtain(
    scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    onStart: () -> Unit = { },
    onComplete: () -> Unit = { },
    onSuccess: (T) -> Unit = { },
    onFail: (Throwable) -> Unit = { }
) {
    // onComplete runs after every emitted item and once on error, so it may fire many times. The
    // catch sits before onEach, so exceptions thrown inside onSuccess never reach onFail.
    this.onStart { onStart.invoke() }
        .catch {
            onFail.invoke(it)
            onComplete.invoke()
        }
        .onEach {
            onSuccess.invoke(it)
            onComplete.invoke()
        }
        .launchIn(scope)
}
