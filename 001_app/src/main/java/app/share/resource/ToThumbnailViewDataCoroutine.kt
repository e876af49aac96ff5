/*
 * Decodes a thumbnail to a bitmap and compresses it as WebP within the given size limit, keeping
 * the thumbnail's template.
 */
package app.share.resource

import android.graphics.Bitmap
import app.nfc.card.ThumbnailViewData
import app.share.support.ImageCompressUtils
import com.oplus.interconnect.share.sdk.data.Thumbnail
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

suspend fun Thumbnail.toThumbnailViewData(size: Int): ThumbnailViewData = coroutineScope {
    var bitmap: Bitmap? = null
    // Decoding is capped at 2000 ms. When the time runs out, withTimeout throws
    // TimeoutCancellationException rather than returning a null bitmap.
    bitmap =
        withTimeout(2000) {
            toBitmap()
        }

    ThumbnailViewData(
        ImageCompressUtils.compressWebpToMaxSize(bitmap, size), template
    )
}
