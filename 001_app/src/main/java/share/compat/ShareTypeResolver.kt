/*
 * Maps a package name to a tap-share ActionHolder by checking it against three package-list string
 * arrays. Those arrays are read from the Context resources. The nested supplier gives
 * CommonUtils.lazyOf that Context from the service container.
 */
package share.compat

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.interconnect.service.R
import di.definition.DefinitionException
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType

object ShareTypeResolver {

    object ShareContextSupplier : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.instance.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }

    @JvmStatic
    fun resolveShareType(pkg: String?): ActionHolder? {
        var actionHolder: ActionHolder? = null
        if (pkg != null && !pkg.isEmpty()) {
            // The Context is resolved only for a non-empty name. A null or empty input therefore
            // never reaches the container.
            val context = CommonUtils.lazyOf(ShareContextSupplier).value as Context
            val allowedFileShareList =
                context.resources.getStringArray(R.array.compat_tap_share_file_pkgs)
            val allowedImageShareList =
                context.resources.getStringArray(R.array.compat_tap_share_image_pkgs)
            val allowedGameShareList =
                context.resources.getStringArray(R.array.compat_tap_share_game_pkgs)
            if (allowedFileShareList.contains(pkg)) {
                actionHolder = ActionHolder(pkg, ActionType.SHARE_FILE, 1)
            } else if (allowedImageShareList.contains(pkg)) {
                actionHolder = ActionHolder(pkg, ActionType.SHARE_FILE, 1)
            } else if (allowedGameShareList.contains(pkg)) {
                actionHolder = ActionHolder(pkg, ActionType.GAME_INVITATION, 1)
            }
        }
        return actionHolder
    }
}
