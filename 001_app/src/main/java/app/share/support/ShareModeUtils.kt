/*
 * Writes "1" or "0" to the global setting rf_large_packet_mode_value. Writing Settings.Global
 * needs a system-granted permission; without it, putString throws SecurityException.
 */
package app.share.support

import android.content.Context
import android.provider.Settings
import app.logging.TaggedLogger

object ShareModeUtils {
    private val logger = TaggedLogger("NFC-Share", "Share-mode")
    fun setLargePacketMode(context: Context, enable: Boolean) {
        logger.debug("setLargePacketMode: $enable")
        if (enable) {
            Settings.Global.putString(context.contentResolver, "rf_large_packet_mode_value", "1")
        } else {
            Settings.Global.putString(context.contentResolver, "rf_large_packet_mode_value", "0")
        }
    }
}
