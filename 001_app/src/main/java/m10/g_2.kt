package m10

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The coroutine builders under the short names their callers use: a makes a CompletableDeferred,
 * b runs a block in a scope as async does, c launches a block in a scope. A null context or start (the callers' mask 3) takes launch's
 * default.
 */
object g_2 {
    @JvmStatic
    fun <T> a(): CompletableDeferred<T> = CompletableDeferred()

    @JvmStatic
    fun c(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    @JvmStatic
    fun <T> b(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend () -> T,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ): Deferred<T> = scope.async(context ?: EmptyCoroutineContext) { block() }
}
