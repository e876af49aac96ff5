package app.torrimex

import android.content.Context
import app.di3.ServiceContainer
import com.oplus.pantanal.seedling.file.FileShareHelper

/** What a finished share leaves behind in the seedling share folder. */
object ShareModule {

    /** The card icons that the share cards show; NfcUIService keeps them while a card stays up. */
    val CARD_ICONS = arrayOf(
        "apk_icon.png",
        "game_invitation_apk_icon.webp",
        "invitation_wait_apk_icon.webp",
        "invitation_accept_icon.webp"
    )

    /** Once the share task is released its cards are gone, so their cached icons have expired. */
    fun clearExpiredCache() {
        val context = ServiceContainer.scope.registry.resolve(Context::class.java) ?: return
        for (fileName in CARD_ICONS) {
            if (FileShareHelper.getDefaultShareFileByName(fileName, context).exists()) {
                FileShareHelper.deleteDefaultShareFile(fileName, context)
            }
        }
    }
}
