/*
 * Exposes one module-wide coroutine scope, built from a single-thread executor dispatcher and the
 * context that CommonHelper.createDefaultScope() returns.
 */
package app.scope

import app.common.CommonHelper
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

object AppScope {
    /**
     * When both sides carry the same context key, the right-hand createDefaultScope() element
     * wins, because plus keeps the right operand.
     */
    internal val scope = CoroutineScope(
        Executors.newSingleThreadExecutor(NamedThreadFactory2(0)).asCoroutineDispatcher()
                + CommonHelper.createDefaultScope()
    )
}
