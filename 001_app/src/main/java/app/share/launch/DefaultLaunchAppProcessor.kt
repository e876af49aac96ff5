/*
 * Launches the app that should receive a share. It keeps only the installed packages named in the
 * shared data, tries them in order, and starts the first one whose activity answers the
 * shared-data action. That activity gets the data serialized both as protobuf and as JSON. When
 * there is no package list, none of the packages is installed, or none resolves, it opens the file
 * manager through LaunchAppUtils instead. The Context comes lazily from the service container's
 * registry, so the registry must be able to resolve it before the first launch.
 */
package app.share.launch

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import nfc.touching.animation.NfcTouchingAnimationView
import com.oplus.animation.OplusViewSeamless
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.share.sdk.InternalSharedData
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import util.AddressFormatter

internal class DefaultLaunchAppProcessor : LaunchAppProcessor {
    private val logger = TaggedLogger("SHARE-LAUNCH", "DefaultLaunchAppProcessor")

    /**
     * Resolved on first use; if the registry has no Context, the DefinitionException surfaces from
     * the launch call that first touches it.
     */
    private val context: Context by lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun launchApp(shareData: InternalSharedData) {
        logger.info("startLaunchApp: $shareData")
        val pkgNames = shareData.packageNames
        // A null list goes straight to the file manager; an empty list reaches the same fallback
        // below because filtering leaves nothing.
        if (pkgNames == null) {
            logger.info("pkgNames is empty, start open file manager")
            LaunchAppUtils.openFileManager(context)
            return
        }
        val availablePkgNames = LaunchAppUtils.filterInstalledPackages(context, pkgNames)
        if (availablePkgNames.isEmpty()) {
            logger.info("app not found, start open file manager")
            LaunchAppUtils.openFileManager(context)
            return
        }
        // Order matters: with [a, b] both installed but only b declaring the action, a is skipped
        // and b is launched, and the loop returns after the first launch.
        for (pkgName in availablePkgNames) {
            logger.info("isPkgResolveActivity $pkgName")
            var intent: Intent? = Intent()
            intent!!.setPackage(pkgName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK lets the activity start from a non-Activity context; CLEAR_TOP brings an
            // existing instance of the target activity to the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "com.oplus.interconnect.action.SHARED_DATA"
            // MATCH_DEFAULT_ONLY limits the match to activities whose filter includes the DEFAULT
            // category, the condition startActivity applies to implicit intents.
            val activityInfo = context.packageManager.resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER
            )
            if (activityInfo == null) {
                intent = null
                logger.info("isPkgResolveActivity: activity not found  $pkgName")
            }

            if (intent != null) {
                // Both extras carry the same data, so a receiver may read whichever format it
                // parses.
                intent.putExtra(
                    "share_data",
                    shareData.serialize(SerializationType.PROTOBUF)
                )
                intent.putExtra(
                    "share_data_json",
                    shareData.serialize(SerializationType.JSON)
                )
                val options = Bundle()
                // 有卡片视图时带无缝动画启动
                try {
                    val seamlessContext: Context by lazy {
                        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
                            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
                    }
                    // A new view object is created only to read its cardOperateView; when that is
                    // null the launch goes ahead without the seamless option.
                    val cardOperateView = NfcTouchingAnimationView().cardOperateView
                    LaunchAppUtils.LOGGER.info("startSeamlessView: $cardOperateView")
                    if (cardOperateView != null) {
                        options.putBoolean("view_seamless_open", true)
                        OplusViewSeamless.setSeamlessView(cardOperateView, seamlessContext, options, null)
                    }
                } catch (e: Exception) {
                    // Any failure in the seamless setup is logged and the launch still proceeds;
                    // if setSeamlessView itself threw, options already carries view_seamless_open.
                    LaunchAppUtils.LOGGER.error("startSeamlessView\uff1a e$e", null)
                }
                context.startActivity(intent, options)
                logger.info("startLaunchApp: " + AddressFormatter.format(pkgName))
                return
            }
        }
        // Reached only when every installed package failed to resolve the action.
        logger.info("availablePkgName not found, start file manager")
        LaunchAppUtils.openFileManager(context)
    }
}
