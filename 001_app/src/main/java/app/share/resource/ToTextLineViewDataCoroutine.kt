/*
 * Copies a text line's fields into view data and compresses the icon with a limit of 10; a missing
 * icon stays null.
 */
package app.share.resource

import app.nfc.card.TextLineViewData
import com.oplus.interconnect.share.sdk.data.TextLine

suspend fun TextLine.toTextLineViewData(shareResourceManagerImpl: ShareResourceManagerImpl): TextLineViewData {
    return TextLineViewData(
        this.lineType,
        this.content,
        this.icon?.toThumbnailViewData(10),
        this.alignment
    )
}
