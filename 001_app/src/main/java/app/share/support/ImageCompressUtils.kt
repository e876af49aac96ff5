/*
 * Decodes byte arrays into bitmaps and encodes bitmaps into bytes held under a size cap. Decoding
 * picks a downsampling factor from the input's byte length. Encoding starts at quality 100 and
 * lowers the quality in steps until the output fits the cap or the quality reaches 0.
 */
package app.share.support

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.hex.isEmpty
import app.logging.TaggedLogger
import java.io.ByteArrayOutputStream
import kotlin.math.max

object ImageCompressUtils {
    internal val logger = TaggedLogger("SHARE-RESOURCE", "ImageCompressUtils")
    // the object under the name its callers reach it by
    val instance: ImageCompressUtils get() = this
    fun byteArrayToBitmap(imageByte: ByteArray?): Bitmap? {
        val startTime = System.currentTimeMillis()
        if (imageByte.isEmpty()) {
            return null
        }
        return try {
            val options = BitmapFactory.Options()
            // The factor comes from the byte length. For example, a 3 MB array gives 4, so each
            // side of the decoded bitmap is a quarter of the original.
            options.inSampleSize = getSampleSize(imageByte?.size?.toLong())
            val bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte?.size ?: 0, options)
            val endTime = System.currentTimeMillis() - startTime
            logger.debug("byteArrayToBitmap, decode cost time=${endTime}ms")
            // decodeByteArray returns null when the bytes are not a decodable image, so callers
            // can get null without an exception.
            bitmap
        } catch (e: Exception) {
            logger.error("byteArrayToBitmap, e:" + e.message, null)
            null
        }
    }


    fun compressWebpToMaxSize(source: Bitmap?, maxSizeKb: Int): ByteArray {
        return compressToMaxSize(source, Bitmap.CompressFormat.WEBP_LOSSY, maxSizeKb)
    }

    /**
     * Null or non-positive sizes give 2. Otherwise the thresholds are: 20 MB or more gives 8, over
     * 2 MB gives 4, over 1 MB up to exactly 2 MB gives 2, and anything smaller gives 1. For
     * example, 500 KB gives 1.
     */
    fun getSampleSize(fileSize: Long?): Int {
        logger.debug("getSampleSizeFormFileSize: fileSize=${(fileSize ?: 0) / 1024}(KB)")
        var sampleSize = 2
        if (fileSize != null && fileSize > 0) {
            sampleSize = when {
                fileSize >= 1024 * 1024 * 20 -> 8
                fileSize > 1024 * 1024 * 2 -> 4
                fileSize > 1024 * 1024 * 1 -> 2
                else -> 1
            }
        }
        logger.debug("getSampleSizeFormFileSize: sampleSize=$sampleSize")
        return sampleSize
    }

    /**
     * Returns an empty array for a null or recycled bitmap or when compression throws. A maxSizeKb
     * of zero or less means one pass at quality 100 with no cap.
     */
    fun compressToMaxSize(source: Bitmap?, format: Bitmap.CompressFormat, maxSizeKb: Int): ByteArray {
        logger.debug("compressToMaxSize start compress")
        val startTime = System.currentTimeMillis()
        var compressedBytes = byteArrayOf()
        try {
            if (source == null) {
                logger.warn("compressToMaxSize, null bitmap")
            } else if (source.isRecycled) {
                logger.warn("compressToMaxSize, recycled bitmap")
            } else if (maxSizeKb <= 0) {
                ByteArrayOutputStream().use { stream ->
                    source.compress(format, 100, stream)
                    compressedBytes = stream.toByteArray()
                    logger.debug("compressToMaxSize 100 quality. size: ${compressedBytes.size}")
                }
            } else {
                val out = ByteArrayOutputStream()
                source.compress(format, 100, out)
                compressedBytes = out.toByteArray()
                logger.debug("compressToMaxSize fileSize=${compressedBytes.size / 1024}KB")

                var baseQuality = 100
                // The loop stops when the output fits or quality hits 0, so the result can still
                // exceed the cap. With a ratio of 5 or less, qualities go 100, 80, 60, 40, 20, 0.
                while (compressedBytes.size > maxSizeKb * 1024 && baseQuality > 0) {
                    // Inside the loop, size exceeds maxSizeKb*1024, so ratio is at least 1. For
                    // example, 300 KB against a 100 KB cap gives 3. The step is 20 for a ratio of 5
                    // or less or when maxSizeKb is 10, otherwise 30, 40 or 50 as the ratio grows.
                    val ratio = if (compressedBytes.size <= 0) 0 else compressedBytes.size / (maxSizeKb * 1024)
                    val offset = if (ratio > 5 && maxSizeKb != 10) {
                        // Since ratio is already above 5 here, 6 to 10 gives 30, 11 to 20 gives
                        // 40, and anything larger gives 50.
                        if (ratio in 5..10) {
                            30
                        } else if (ratio in 10..20) {
                            40
                        } else {
                            50
                        }
                    } else {
                        20
                    }
                    // Clamping to 0 means a final pass still runs at quality 0 before the loop
                    // condition ends it.
                    baseQuality = max(0, baseQuality - offset)
                    // Resetting the stream makes each attempt's bytes replace the last ones
                    // instead of being appended after them.
                    out.reset()
                    source.compress(format, baseQuality, out)
                    compressedBytes = out.toByteArray()
                }

                val endTime = System.currentTimeMillis()
                logger.debug("compressToMaxSize success. quality=$baseQuality, size=${compressedBytes.size / 1024}KB, time=${endTime - startTime}ms")
            }
        } catch (e: Exception) {
            logger.error("compressToMaxSize, e:" + e.message, null)
        }
        return compressedBytes
    }
}
