/*
 * Picks a placeholder thumbnail bitmap for a shared file based on its extension.
 * getDefaultThumbnail reads the extension from the uri string. When the last path segment has no
 * dot, it reads it from the path that getUriFilePath resolves. The resulting FileType goes to
 * getDefaultThumbnailByType, which maps it to a drawable and decodes it. All resource and
 * content-resolver access goes through one Context, resolved lazily from ServiceContainer on first
 * use.
 */
package app.share.resource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import app.common.AppUtils
import app.common.CommonHelper
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import app.share.support.ImageCompressUtils
import com.oplus.interconnect.service.R
import com.oplus.peldato.appcore.R.drawable
import di.definition.DefinitionException
import java.util.Locale

object ResourceUtils {
internal val logger = TaggedLogger("SHARE-RESOURCE", "ResourceUtils")

val noteAppPackages = listOf("com.coloros.note","com.oneplus.note")

/**
 * The Context is resolved on first use rather than at object init, so the service registry must
 * hold a Context before any method here runs. If resolution throws, Kotlin's lazy stores no value
 * and tries again on the next access.
 */
private val contextLazy = lazy {
    ServiceContainer.registry.resolver.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
}
val context: Context get() = contextLazy.value

fun getDefaultThumbnail(uri: String?): Bitmap? {
    // Null or empty input is logged but still yields a bitmap, using the type derived from an
    // empty extension.
    if (uri.isNullOrEmpty()) {
        logger.error("getDefaultThumbnail: uri is null or empty!", null)
        return getDefaultThumbnailByType(AppUtils.getFileTypeByExtension(""))
    }
    try {
        val extensionIndex = uri.indexOf('.', uri.lastIndexOf('/') + 1)
        // There is no dot in the last segment, as with a content uri ending in a numeric id, so
        // the real path is looked up instead. An empty path, or one without an extension, falls
        // through to the empty-extension default at the end.
        if (extensionIndex == -1) {
            val filePath = getUriFilePath(Uri.parse(uri))
            logger.warn("getDefaultThumbnail: filePath $filePath")
            val index = filePath.indexOf('.', filePath.lastIndexOf('/') + 1)
            if (index != -1) {
                val suffixName = filePath.substring(index + 1).lowercase(Locale.getDefault())
                logger.warn("getDefaultThumbnail: filepath suffixName $suffixName")
                return getDefaultThumbnailByType(AppUtils.getFileTypeByExtension(suffixName))
            }
        } else {
            val suffixName = uri.substring(extensionIndex + 1).lowercase(Locale.getDefault())
            logger.warn("getDefaultThumbnail: uri suffixName $suffixName")
            return getDefaultThumbnailByType(AppUtils.getFileTypeByExtension(suffixName))
        }
    } catch (e: Exception) {
        logger.error("getDefaultThumbnail: exception $e", null)
    }
    return getDefaultThumbnailByType(AppUtils.getFileTypeByExtension(""))
}

fun getDefaultThumbnailByType(mimeType: FileType): Bitmap? {
    // Every branch yields a drawable id. Types without their own entry share the generic square
    // icon that FONT also uses.
    val defaultThumbnail = when (mimeType) {
        FileType.SEVEN_Z -> drawable.senven_z
        FileType.ILLUSTRATOR -> drawable.ai
        FileType.APK -> drawable.apk
        FileType.CAD -> drawable.cad
        FileType.CODE -> drawable.code
        FileType.DMG -> drawable.dmg
        FileType.DOC -> drawable.doc
        FileType.EXE -> drawable.exe
        FileType.HTML -> drawable.html
        FileType.JAR -> drawable.jar
        FileType.JS -> drawable.js
        FileType.KEYNOTE -> drawable.keynote
        FileType.LRC -> drawable.lrc
        FileType.MARKDOWN -> drawable.markdown
        FileType.NUMBERS -> drawable.numbers
        FileType.OFG -> drawable.ofg
        FileType.PAGE -> drawable.page
        FileType.PDF -> drawable.pdf
        FileType.PPT -> drawable.ppt
        FileType.PSD -> drawable.psd
        FileType.RAR -> drawable.rar
        FileType.TXT -> drawable.txt
        FileType.VISIO -> drawable.visio
        FileType.XLSX -> drawable.xlsx
        FileType.XMIND -> drawable.xmind
        FileType.ZIP -> drawable.zip

        FileType.CONTACT -> drawable.contact
        FileType.CALENDAR -> drawable.schedule
        FileType.VIDEO -> drawable.video
        FileType.ZIP_GENERAL -> drawable.general_zip
        FileType.IMAGE -> drawable.photo
        FileType.FONT -> drawable.default_touch_square
        FileType.FLORDER -> drawable.floder
        FileType.AUDIO -> drawable.audio
        FileType.MAIL -> drawable.mail
        FileType.THEME -> drawable.theme_file
        FileType.TORRENT -> drawable.torrent

        FileType.DOUYIN_PHOTO -> drawable.default_large_photo
        FileType.DOUYIN_VIDEO -> drawable.default_large_video
        // This is the only entry taken from the service module's R rather than the core drawable
        // set.
        FileType.MLBB -> R.drawable.share_mlbb

        else -> drawable.default_touch_square
    }
    logger.warn("getDefaultThumbnail: defaultThumbnail $defaultThumbnail")
    var thumbnailByte: ByteArray? = null
    try {
        // Reads the drawable's raw resource bytes. On failure thumbnailByte stays null.
        contextLazy.value.resources.openRawResource(defaultThumbnail).use {
            thumbnailByte = CommonHelper.readAllBytes(it)
        }
    } catch (e: Exception) {
        logger.warn("read resource fail")
    }
    // If the bytes are missing or fail to decode, the drawable is decoded directly from resources
    // as a second attempt.
    return ImageCompressUtils.byteArrayToBitmap(thumbnailByte)
        ?: BitmapFactory.decodeResource(contextLazy.value.resources, defaultThumbnail)
}

/**
 * Maps a Uri to a path string. Content uris query the "_data" column of the first row, file uris
 * use their path, and any other scheme returns the whole uri string. The result is empty when the
 * query gives no cursor or no rows, or when anything throws.
 */
fun getUriFilePath(uri: Uri): String {
    var filePath = ""
    try {
        if (uri.scheme == "content") {
            val cursor = contextLazy.value.contentResolver.query(uri, arrayOf("_data"), null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    filePath = it.getString(0)
                }
            }
        } else if (uri.scheme == "file") {
            filePath = uri.path.orEmpty()
        } else {
            filePath = uri.toString()
        }
    } catch (e: Exception) {
        logger.error("getUriFilePath: exception $e", null)
        return filePath
    }
    return filePath
}
}
