package ui.listener

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.logging.ServiceLogger
import span.LinkSpan

/**
 * Listener of the NFC settings' guide and panels; kind picks the target's type. Kind 2 (target: a
 * Context) is the guide's connect-service link: it opens that service's detail screen, the one
 * NfcGuideSettingPreference checks for before it shows the link.
 */
class PanelDragListener(private val target: Any, private val kind: Int) : LinkSpan.OnLinkClickListener, com.garberex.appcompat.panel.COUIPanelDragListener {
    override fun onLinkClick() {
        if (kind != 2) return
        val context = target as Context
        val intent = Intent()
            .setClassName("com.oplus.linker", "com.oplus.linker.synergy.ui.activity.OConnectDetailActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ServiceLogger.logError("NfcGuideSettingPreference", "connect service not found: ${e.message}")
        }
    }
}
