package app.devicefeature

import android.content.Context
import appfeature.AppFeatureCache
import kotlinx.coroutines.CoroutineScope
import log2.AppCoreLog
import sysevent.SysEvent

/**
 * Handles FeatureConfigChanged: the app feature cache is built again from the changed
 * configuration, the same way OplusFeatureConfigImpl builds it at start.
 */
internal class FeatureConfigChangeListener(private val context: Lazy<Context>) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        AppCoreLog.logDebugTagged("OplusFeatureConfigImpl", "feature config changed, reload the feature cache")
        AppFeatureCache.enableAppFeatureCache(context.value.contentResolver, emptyList(), AppFeatureCache.CacheMode.CACHE_ONLY)
    }
}
