/*
 * Launches a shared app link. It collects the APP_LINK records of the shared data as URIs, asks
 * LaunchAppUtils.resolveLinkIntent for an intent, and starts that intent. A warning paired with a
 * successful intent is not acted on here, and a failed resolution or any thrown exception is only
 * logged.
 */
package app.share.launch

import android.content.Context
import android.net.Uri
import com.oplus.interconnect.share.sdk.InternalSharedData
import com.oplus.interconnect.share.sdk.data.MimeType
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.logging.TaggedLogger

internal class LinkLaunchAppProcessor : LaunchAppProcessor {

    private val logger = TaggedLogger("SHARE-LAUNCH", "LinkLaunchAppProcessor")

    private val context: Context by lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun launchApp(shareData: InternalSharedData) {
        logger.info("startLaunchApp: $shareData")
        val uriList =
            getLinkList(shareData)
        val context = context
        logger.info("launchLink, list: $uriList")
        try {
            val result = LaunchAppUtils.resolveLinkIntent(context, uriList)
            // Starts the intent even when a warning accompanies it.
            result.onSuccess {
                context.startActivity(it.first)
            }

            result.exceptionOrNull()?.let {
                logger.error("link invalid, launch failed", null)
            }
        } catch (e: Exception) {
            logger.info("launchLink, e: " + e.message)
        }
    }

    /**
     * 获取分享记录中的应用链接
     */
    private fun getLinkList(shareData: InternalSharedData): List<Uri> {
        // Records of other types are dropped; with none left, resolution depends on the pending
        // token or fails.
        if (shareData.records.isEmpty()) {
            return emptyList()
        }
        val appLinkList =
            shareData.records.filter { it.type == MimeType.APP_LINK }
        return appLinkList
            .map { Uri.parse(it.content) }
    }
}
