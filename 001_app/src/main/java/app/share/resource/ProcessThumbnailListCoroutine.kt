/*
 * Turns a card's thumbnail list into display data and makes sure a non-ARTICLE card shows at least
 * one image. All entries are compressed through thumbnailDeferred. If that yields an empty list
 * for a non-ARTICLE card, the caller's bitmap becomes one full-image thumbnail instead.
 */
package app.share.resource

import android.graphics.Bitmap
import app.share.ShareOperationEntity
import app.share.support.ImageCompressUtils
import app.nfc.card.ThumbnailViewData
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.Thumbnail
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun processThumbnailList(
    shareResourceManagerImpl: ShareResourceManagerImpl,
    thumbnailBitmap: Bitmap?,
    agentEntity: ShareOperationEntity,
    cardType: CardType,
    thumbnailList: List<Thumbnail>?,
    losslessThumbnails: Boolean
): Result<List<ThumbnailViewData>?> = coroutineScope {
    val job = async {
        thumbnailDeferred(
            this, shareResourceManagerImpl, thumbnailBitmap, agentEntity, cardType,
            thumbnailList, losslessThumbnails
        )
    }
    val awaitAll = job.await()

    // A null list passes through as success(null), and an ARTICLE card with an empty list stays
    // empty. Exceptions from any entry are not turned into Result.failure; they propagate out of
    // coroutineScope.
    if (awaitAll == null || awaitAll.isNotEmpty()) {
        return@coroutineScope Result.success(job.await())
    } else {
        if (cardType == CardType.ARTICLE) {
            return@coroutineScope Result.success(job.await())
        } else {
            // No thumbnails were produced: fall back to the full bitmap as a single thumbnail
            var compressThumbnailBytes =
                ImageCompressUtils.compressWebpToMaxSize(thumbnailBitmap, 150)
            return@coroutineScope Result.success(
                arrayListOf(
                    ThumbnailViewData(compressThumbnailBytes, ThumbnailTemplate.THUMBNAIL_FULL_IMG)
                )
            )
        }
    }
}
