/*
 * Wraps a CardViewData and decodes up to two of its thumbnails into bitmaps once, when the wrapper
 * is built.
 */
package app.nfc.card

import android.graphics.Bitmap
import app.share.support.ImageCompressUtils

class ViewDataWrapper(val cardViewData: CardViewData) {
    var primaryBitmap: Bitmap? = null
    var secondaryBitmap: Bitmap? = null

    /**
     * Thumbnail 0 becomes the primary bitmap and thumbnail 1, if present, the secondary; further
     * thumbnails are ignored, and a null or empty list leaves both bitmaps null.
     */
    init {
        val thumbnails = cardViewData.cardContent.thumbnails
        thumbnails?.takeIf { it.isNotEmpty() }?.let { thumbList ->
            primaryBitmap = ImageCompressUtils.byteArrayToBitmap(thumbList[0].thumbnail)
            if (thumbList.size > 1) {
                secondaryBitmap = ImageCompressUtils.byteArrayToBitmap(thumbList[1].thumbnail)
            }
        }
    }

    /**
     * Equality and hash code use only the card data, so wrappers of equal data are equal even when
     * their bitmaps differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewDataWrapper) return false

        return cardViewData == other.cardViewData
    }

    override fun hashCode(): Int {
        return cardViewData.hashCode()
    }

    override fun toString(): String {
        return "ViewDataWrapper(cardViewData=$cardViewData)"
    }
}
