/*
 * Acts as a (CoroutineScope, SysEvent) handler that enables the app feature cache in cache-only
 * mode with an empty list, ignoring both arguments.
 */
package app.devicefeature

import android.content.Context
import appfeature.AppFeatureCache
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ContextHolderLambda(private val contextLazy: Lazy<Context>) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        // The Context is only resolved here, when an event is handled.
        AppFeatureCache.enableAppFeatureCache(
            contextLazy.value.contentResolver,
            emptyList(),
            AppFeatureCache.CacheMode.CACHE_ONLY
        )
    }
}
