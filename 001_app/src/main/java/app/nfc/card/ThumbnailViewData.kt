/*
 * Pairs optional image bytes with an optional thumbnail template.
 */
package app.nfc.card

import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate

class ThumbnailViewData(
    val thumbnail: ByteArray?,
    val template: ThumbnailTemplate?
) {
    override fun toString(): String {
        // Prints only the byte count, or null, never the bytes themselves.
        return "ThumbnailViewData: thumbnail=${thumbnail?.size}, template=$template"
    }
}
