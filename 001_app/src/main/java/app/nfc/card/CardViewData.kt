/*
 * Holds what one share card is drawn from: card and MIME types, sharer name, content holder,
 * button options, record size and shared file type.
 */
package app.nfc.card

import app.security.SplitSessionHolder
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.MimeType

data class CardViewData(
    val cardType: CardType,
    val mimeType: MimeType,
    val sharerName: String,
    val cardContent: SplitSessionHolder,
    val buttonOptions: ButtonOptions,
    val recordSize: Int,
    val shareFileType: MimeType
) {
    /**
     * Prints every field by name; the data class's equality and hash code still compare all seven
     * fields.
     */
    override fun toString(): String {
        return "CardViewData:cardType=$cardType,mimeType=$mimeType,sharerName=$sharerName,cardContent=$cardContent" +
            ",buttonOptions=$buttonOptions,recordSize=$recordSize,shareFileType=$shareFileType"
    }
}
