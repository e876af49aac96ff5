/*
 * Turns a shared Thumbnail into a Bitmap on the IO dispatcher. When byteArray is non-null and
 * ByteArrayUtils.isEmpty reports it empty, the image is streamed from the thumbnail's uri. The
 * file size is queried first so ImageCompressUtils can choose a downsampling factor. Otherwise the
 * byte array itself is decoded.
 */
package app.share.resource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns

import app.bytes.ByteArrayUtils
import app.di3.ServiceContainer
import app.share.support.ImageCompressUtils
import com.oplus.interconnect.share.sdk.data.Thumbnail
import di.definition.DefinitionException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Decodes from the uri when the byte array is flagged by ByteArrayUtils, otherwise from the bytes themselves.
suspend fun Thumbnail.toBitmap(): Bitmap? = withContext(Dispatchers.IO) {
    val logger = ImageCompressUtils.logger

    val bytes = byteArray
    if (bytes != null && ByteArrayUtils.isEmpty(bytes)) {
        // A flagged byte array with no uri leaves nothing to decode, so the result is null.
        if (uri == null || uri.isEmpty()) {
            return@withContext null
        }
        val uriString = uri
        if (uriString.isNullOrEmpty()) {
            logger.error("string is null or empty", null)
            return@withContext null
        }
        var bitmap: Bitmap? = null
        val start = System.currentTimeMillis()
        val path = Uri.parse(uriString)
        val context = lazy {
            ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        // The size comes from the OpenableColumns.SIZE column of the first row. A null cursor, a
        // missing column, no rows or any exception all yield null, and that null is still passed
        // to getSampleSize.
        val fileSize = try {
            context.value.contentResolver.query(path, null, null, null, null).use { cursor ->
                if (cursor != null) {
                    val columnSize: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (columnSize != -1 && cursor.moveToFirst()) {
                        cursor.getLong(columnSize)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            logger.warn("getFileSize: exception : $e")
            e.printStackTrace()
            null
        }
        val sampleSize = ImageCompressUtils.getSampleSize(fileSize)
        val context2 = lazy {
            ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
        // If opening or decoding throws, bitmap stays null and the error is logged rather than
        // rethrown.
        try {
            logger.warn("toBitmap,  uri = $uriString ")
            val inputStream: InputStream? = context2.value.contentResolver.openInputStream(path)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            // An inSampleSize of 4, for example, decodes at a quarter of the width and height, so
            // a 4000x3000 image comes out as 1000x750.
            options.inSampleSize = sampleSize
            bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
            logger.warn("toBitmap, decode cost time=${System.currentTimeMillis() - start}ms")
        } catch (e: Exception) {
            logger.error("toBitmap, e:${e.message}", null)
        }
        bitmap
    } else {
        // This branch is also reached when byteArray is null, in which case null is passed to
        // byteArrayToBitmap.
        ImageCompressUtils.byteArrayToBitmap(byteArray)
    }
}
