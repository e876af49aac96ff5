/*
 * Describes one text line of a card: its line type, optional text, optional thumbnail data and
 * alignment.
 */
package app.nfc.card

import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.interconnect.share.sdk.data.LineType

class TextLineViewData(
    val lineType: LineType,
    val content: String?,
    val iconSize: ThumbnailViewData?,
    val alignment: Alignment
) {
    /**
     * There is no equals override, so instances compare by identity.
     */
    override fun toString(): String {
        return "TextLineViewData: lineType=$lineType, content=$content, iconSize:$iconSize, alignment=$alignment"
    }
}
