package listener

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View
import app.logging.ServiceLogger

/**
 * The NFC row's "turn on" link. An app can't switch NFC on itself, so the link opens the system's
 * NFC settings, where the user does.
 */
class OpenClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            view.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ServiceLogger.logError("NfcPreference", "no NFC settings screen: ${e.message}")
        }
    }
}
