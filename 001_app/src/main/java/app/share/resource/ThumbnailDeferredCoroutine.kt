/*
 * Compresses each thumbnail concurrently and gathers the results. One async job per entry is
 * started in the caller's scope. Each job passes its index so compressThumbnail can treat entry 0
 * specially, and awaitAll returns the results in list order.
 */
package app.share.resource

import android.graphics.Bitmap
import app.share.ShareOperationEntity
import app.nfc.card.ThumbnailViewData
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.Thumbnail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun thumbnailDeferred(
    scope: CoroutineScope,
    shareResourceManagerImpl: ShareResourceManagerImpl,
    thumbnailBitmap: Bitmap?,
    agentEntity: ShareOperationEntity,
    cardType: CardType,
    thumbnailList: List<Thumbnail>?,
    losslessThumbnails: Boolean
): List<ThumbnailViewData>? {
    shareResourceManagerImpl.logger.warn("processThumbnailList,thumbnailListSize=${thumbnailList?.size}")

    // A null list yields null without starting any jobs, and an empty list yields an empty list.
    // If any job fails, awaitAll throws.
    return thumbnailList?.mapIndexed { index, thumbnail ->
        scope.async {
            compressThumbnail(
                index,
                cardType,
                shareResourceManagerImpl,
                agentEntity,
                losslessThumbnails,
                thumbnailBitmap,
                thumbnail
            )
        }
    }?.awaitAll()

}
