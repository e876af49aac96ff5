/*
 * Builds the display data for one thumbnail of a share card. The first entry of a non-ARTICLE card
 * is made from the caller's bitmap, and every other entry is decoded and compressed through
 * toThumbnailViewData. For example, with three thumbnails on a non-ARTICLE card, entry 0 comes
 * from thumbnailBitmap while entries 1 and 2 come from their own sources; on an ARTICLE card all
 * three come from their own sources.
 */
package app.share.resource

import android.graphics.Bitmap
import app.share.ShareOperationEntity
import app.share.support.ImageCompressUtils
import app.nfc.card.ThumbnailViewData
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.Thumbnail
import java.io.ByteArrayOutputStream

suspend fun compressThumbnail(
    index: Int,
    cardType: CardType,
    shareResourceManagerImpl: ShareResourceManagerImpl,
    agentEntity: ShareOperationEntity,
    losslessThumbnails: Boolean,
    thumbnailBitmap: Bitmap?,
    thumbnail: Thumbnail
): ThumbnailViewData {
    return if (index == 0 && cardType != CardType.ARTICLE) {
        var isRemoteSoter = false
        if (agentEntity.agent.packageName == "com.heytap.accessory") {
            isRemoteSoter = (losslessThumbnails)
        }

        // For the accessory agent with lossless thumbnails, encode the bitmap as WebP at full quality
        val thumbnailBytes = if (isRemoteSoter) {
            // A null or recycled bitmap, or a failed compress, gives an empty byte array rather
            // than an exception.
            if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled) {
                try {
                    ByteArrayOutputStream().use { stream ->
                        if (losslessThumbnails) {
                            thumbnailBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream)
                        } else {
                            thumbnailBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, stream)
                        }
                        stream.toByteArray()
                    }
                } catch (e: Exception) {
                    ImageCompressUtils.logger.error("bitmapToByteArray, e:${e.message}", null)
                    ByteArray(0)
                }
            } else {
                ByteArray(0)
            }
        } else {
            // Any other agent, or lossless turned off, takes the size-limited WebP path with the
            // same 150 limit used for later entries.
            ImageCompressUtils.instance.compressWebpToMaxSize(thumbnailBitmap, 150)
        }
        ThumbnailViewData(thumbnailBytes, thumbnail.template)
    } else {
        thumbnail.toThumbnailViewData(150)
    }
}
