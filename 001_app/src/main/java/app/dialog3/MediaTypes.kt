/*
 * Tells whether a card's share type is one of five media or file MIME kinds; any other value falls
 * to the else branch and gives false.
 */
package app.dialog3

import app.nfc.card.CardViewData
import com.oplus.interconnect.share.sdk.data.MimeType as ShareFileType

object MediaTypes {
    fun isMediaType(card: CardViewData): Boolean {
        return when (card.shareFileType) {
            ShareFileType.IMAGE,
            ShareFileType.VIDEO,
            ShareFileType.IMAGE_AND_VIDEO,
            ShareFileType.AUDIO,
            ShareFileType.FILE -> true
            else -> false
        }
    }
}
