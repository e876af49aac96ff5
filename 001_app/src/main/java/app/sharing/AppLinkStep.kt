/*
 * Checks a share payload's app-link records as one Step. It gathers the parseable URIs of APP_LINK
 * records, and lets the payload through unchecked when its package names contain Solleto.
 * Otherwise it maps the outcome of LaunchAppUtils.resolveLinkIntent to a Result.
 */
package app.sharing

import android.net.Uri
import app.share.launch.LaunchAppUtils
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import share.data.ShareDataInfo
import share.error.AppLinkInvalidException

class AppLinkStep : Step {
    override fun run(data: ShareDataInfo?): Result<Unit> {
        // A null payload fails at once with AppLinkInvalidException, before any context is
        // resolved.
        if (data == null) {
            return Result.failure(AppLinkInvalidException())
        }
        val records: List<SharedRecord>? = data.records
        var uris: List<Uri> = emptyList()
        if (!records.isNullOrEmpty()) {
            val recordUris = ArrayList<Uri>()
            for (record in records) {
                // The type is compared by identity, so only the MimeType.APP_LINK instance itself
                // matches. Records of other types or with null content are dropped, and a null or
                // empty record list leaves uris empty.
                if (record.type === MimeType.APP_LINK) {
                    val uri: Uri? = record.content?.let { Uri.parse(it) }
                    if (uri != null) {
                        recordUris.add(uri)
                    }
                }
            }

            uris = recordUris
        }

        // lazy defers the ContextResolverHolder lookup until value is read, so the Solleto
        // shortcut below returns without touching the service container.
        val lazyContext = lazy(ContextResolverHolder.instance)

        // If packageNames contain Solleto, the step succeeds without checking the links.
        if (LaunchAppUtils.containsSolleto(data.packageNames)) {
            return Result.success(Unit)
        }

        val result = LaunchAppUtils.resolveLinkIntent(lazyContext.value, uris)
        if (result.isSuccess) {
            // 成功结果的第二项可能携带错误
            val error = (result.getOrNull() as Pair<*, *>?)?.second as Throwable?
            return if (error == null) Result.success(Unit) else Result.failure(error)
        }
        // A failed resolution passes on its own exception; AppLinkInvalidException is used only
        // when none is attached.
        return Result.failure(result.exceptionOrNull() ?: AppLinkInvalidException())
    }
}
