/*
 * Builds the CardViewData shown for a share operation from the entity's card options and shared
 * records: a title, compressed thumbnails and text lines. buildCardViewData is the main path. It
 * resolves a thumbnail in order of preference: the supplied bytes, then a content-resolver
 * thumbnail of the first record, then a type-based bundled default. When a non-ARTICLE card still
 * has no bitmap, it hands off to buildFallbackCardView, which picks the MLBB preset card for
 * packages in compat_tap_share_game_pkgs and a plain default card otherwise. The other builders
 * make receiver-side and per-mime-type placeholder cards from bundled drawables, and every builder
 * reads the Context resolved lazily from ServiceContainer.
 */
package app.share.resource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Size
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import app.nfc.card.CardViewData
import app.nfc.card.TextLineViewData
import app.nfc.card.ThumbnailViewData
import app.security.SplitSessionHolder
import app.share.ShareOperationEntity
import app.share.support.ImageCompressUtils
import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.interconnect.share.sdk.data.ButtonOptions
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.LineType
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.interconnect.share.sdk.data.TextLine
import com.oplus.interconnect.share.sdk.data.Thumbnail
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import com.oplus.peldato.appcore.R
import com.oplus.interconnect.service.R as ServiceR
import di.definition.DefinitionException
import nfc.seedling.getAppIcon
import share.SharedCard
import share.error.ShareDataException
import share.error.ShareOperationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import app.share.resource.FileType as AccountState

class ShareResourceManagerImpl {
    internal val logger = TaggedLogger("SHARE-RESOURCE", "ShareResourceManagerImpl")
    /**
     * Resolves the Context from the service registry on first access and caches it. If resolution
     * fails, the DefinitionException reaches the caller, and because Kotlin's lazy does not store
     * a thrown exception, the next access tries to resolve again.
     */
    private val contextLazy = lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * Any method that touches resources triggers the resolution above, so the registry must have a
     * Context bound before the first card is built.
     */
    val context
        get() = contextLazy.value

    /**
     * Chooses between the two fallbacks by whether the sharer's package is in the
     * compat_tap_share_game_pkgs string array. The same check in loadCardThumbnail turns an
     * APP_LINK record from such a package into a failure, which is what routes it here to the MLBB
     * card.
     */
    suspend fun buildFallbackCardView(entity: ShareOperationEntity): Result<CardViewData> {
        return if (context.resources.getStringArray(ServiceR.array.compat_tap_share_game_pkgs)
                .contains(entity.agent.packageName)
        ) {
            buildDefaultMLBBCardView(entity)
        } else {
            buildDefaultThumbnailCardView(entity)
        }
    }

    /**
     * Resolves the card's main bitmap in order of preference. The second BitmapResult argument is
     * false for bitmaps loaded from the options or the record and true for bundled defaults.
     */
    private suspend fun loadCardThumbnail(
        cardOptions: CardOptions,
        records: List<SharedRecord>,
        entity : ShareOperationEntity
    ): Result<BitmapResult> {
        // An empty thumbnail list is treated the same as a missing one, so both fall through to
        // the record-based lookup.
        val thumbnailList = cardOptions.thumbnail?.thumbnailList.takeIf {
            !it.isNullOrEmpty()
        }
        // Only the first supplied thumbnail is decoded. A null from decodeByteArray (bytes it
        // cannot decode) and a null from the 2000 ms timeout both lead to the record-based path.
        val thumbnail : Bitmap? = thumbnailList?.getOrNull(0)?.let {
            withTimeoutOrNull(
                2000L
            ) {
                BitmapFactory.decodeByteArray(it.data, 0, it.data.size)
            }
        }
        logger.warn("getThumbnail, $thumbnail")
        if (thumbnail != null) {
            return Result.success(BitmapResult(thumbnail, false))
        } else if (!records.isNullOrEmpty()) {
            // Only the first record is consulted, and a null uri is turned into an empty string
            // before parsing.
            val uri = records[0].uri.orEmpty().toUri()
            // Square thumbnail edge of 280dp in pixels
            val size = Math.round(280 * ResourceUtils.context.resources.displayMetrics.density)
            // Any exception from the content resolver is logged and treated as no bitmap, so the
            // type-based defaults below can take over.
            val bitmap = try {
                ResourceUtils.logger.warn("loadThumbnail: uri $uri")
                ResourceUtils.context.contentResolver.loadThumbnail(uri, Size(size, size), null)
            } catch (e: Exception) {
                ResourceUtils.logger.error("loadThumbnail: exception $e", null)
                null
            }
            if (bitmap != null) {
                return Result.success(BitmapResult(bitmap, false))
            }
            // With no loadable image, the first record's type picks a bundled default. IMAGE and
            // VIDEO use their large variants only when the card type is IMAGE.
            return when (records[0].type) {
                MimeType.IMAGE -> {
                    logger.warn("IMAGE: getThumbnail, load default thumbnail!")
                    if (cardOptions.cardType == CardType.IMAGE) {
                        Result.success(
                            BitmapResult(
                                ResourceUtils.getDefaultThumbnailByType(
                                    AccountState.LARGE_IMAGE
                                ),
                                true
                            )
                        )
                    } else {
                        Result.success(
                            BitmapResult(
                                ResourceUtils.getDefaultThumbnailByType(
                                    AccountState.IMAGE
                                ),
                                true
                            )
                        )
                    }
                }
                MimeType.VIDEO -> {
                    logger.warn("VIDEO: getThumbnail, load default thumbnail!")
                    if (cardOptions.cardType == CardType.IMAGE) {
                        Result.success(
                            BitmapResult(
                                ResourceUtils.getDefaultThumbnailByType(
                                    AccountState.LARGE_VIDEO
                                ),
                                true
                            )
                        )
                    } else {
                        Result.success(
                            BitmapResult(
                                ResourceUtils.getDefaultThumbnailByType(
                                    AccountState.VIDEO
                                ),
                                true
                            )
                        )
                    }
                }
                MimeType.AUDIO -> {
                    logger.warn("AUDIO: getThumbnail, load default thumbnail!")
                    Result.success(
                        BitmapResult(
                            ResourceUtils.getDefaultThumbnailByType(
                                AccountState.AUDIO
                            ), true
                        )
                    )
                }
                // For packages in compat_tap_share_game_pkgs, an APP_LINK record yields a failure
                // instead of a default, so buildCardViewData drops to buildFallbackCardView and
                // its MLBB card.
                MimeType.APP_LINK -> {
                    if(context.resources.getStringArray(ServiceR.array.compat_tap_share_game_pkgs)
                            .contains(entity.agent.packageName)){
                        Result.failure(ShareDataException(3, 1, null))
                    } else {
                        Result.success(BitmapResult(ResourceUtils.getDefaultThumbnail(records[0].uri), true))
                    }
                }
                else -> {
                    // Every remaining type, FILE included, takes the uri-based default thumbnail.
                    logger.warn("FILE: getThumbnail, load default thumbnail!")
                    Result.success(BitmapResult(ResourceUtils.getDefaultThumbnail(records[0].uri), true))
                }
            }
        }
        // Reached only when no thumbnail was supplied and the record list is empty.
        logger.error("getThumbnail, record is null!")
        return Result.failure(ShareDataException(3, 1, null))
    }

    /**
     * Wraps processThumbnailList so that any failure, whether returned or thrown, comes back as
     * Result.failure. A null list from a successful call becomes an empty list.
     */
    private suspend fun buildCardImage(
        icon: Bitmap?,
        entity: ShareOperationEntity,
        cardType: CardType,
        thumbnailList: List<Thumbnail>?,
        needCheckSize: Boolean = false,
    ): Result<List<ThumbnailViewData>> {
        return runCatching {
            // coroutineScope ties the async job to this call, so the method returns only after
            // processing finishes, and cancelling the caller cancels the job.
            coroutineScope {
                val imagesDeferred = async {
                    processThumbnailList(
                        this@ShareResourceManagerImpl,
                        icon,
                        entity,
                        cardType,
                        thumbnailList,
                        needCheckSize
                    ).getOrThrow().orEmpty()
                }
                imagesDeferred.await()
            }
        }
    }

    /**
     * Copies the SDK line field by field and leaves iconSize null, so text lines taken from card
     * options never carry an icon.
     */
    private suspend fun TextLine.toTextLineViewData(): TextLineViewData = coroutineScope {
        TextLineViewData(
            lineType = lineType,
            content = content,
            iconSize = null,
            alignment = alignment
        )
    }

    // Classifies the shared records into a single summary mime type
    private fun checkRecordsContentType(packageName: String, records: List<SharedRecord>): MimeType {
        // Note-app packages always report UNKNOWN, whatever records they share.
        if (ResourceUtils.noteAppPackages.contains(packageName)) {
            return MimeType.UNKNOWN
        }
        // Counts records per type in one pass. Records whose type falls in none of the buckets
        // below still count toward records.size, which pushes such mixed lists to FILE.
        val typeCounts = records.groupingBy { it.type }.eachCount()
        val imageSize = typeCounts[MimeType.IMAGE] ?: 0
        val videoSize = typeCounts[MimeType.VIDEO] ?: 0
        val audioSize = typeCounts[MimeType.AUDIO] ?: 0
        var otherSize = 0
        // These types are pooled so that a list made only of them reports UNKNOWN.
        for (otherType in listOf(
            MimeType.APP_LINK,
            MimeType.EXCHANGE_INFO,
            MimeType.PARAMETERS,
            MimeType.CAST,
            MimeType.RELAY,
            MimeType.UNKNOWN
        )) {
            otherSize += typeCounts[otherType] ?: 0
        }
        ResourceUtils.logger.warn(
            "checkRecordsContentType imageSize: $imageSize, videoSize: $videoSize, recordSize: ${records.size}"
        )
        // Branches are tested top to bottom, so a list of only images is IMAGE, not
        // IMAGE_AND_VIDEO. Example: two images and one video give 2 ≠ 3, 1 ≠ 3 and 0 ≠ 3, then 2 +
        // 1 = 3, so the result is IMAGE_AND_VIDEO. One image and one audio match no branch and
        // give FILE. An empty list matches the first branch because 0 equals 0.
        return when {
            imageSize == records.size -> MimeType.IMAGE
            videoSize == records.size -> MimeType.VIDEO
            audioSize == records.size -> MimeType.AUDIO
            imageSize + videoSize == records.size -> MimeType.IMAGE_AND_VIDEO
            otherSize == records.size -> MimeType.UNKNOWN
            else -> MimeType.FILE
        }
    }

    /**
     * Loads the thumbnail and falls back when a non-article card has none. Otherwise it builds
     * thumbnails and text lines and packs them with the summary type from checkRecordsContentType.
     */
    suspend fun buildCardViewData(entity: ShareOperationEntity): Result<CardViewData> = coroutineScope {
        logger.warn("buildCardViewData: cardOptions=${entity.cardOptions}")
        val records = entity.data.records
        val cardOptions = entity.cardOptions
        val thumbnailFlow = loadCardThumbnail(cardOptions, records, entity)
        // ARTICLE cards may go on without a bitmap. Every other card type without one, including
        // when loading failed outright, gets the fallback card instead.
        if(cardOptions.cardType != CardType.ARTICLE &&
            thumbnailFlow.getOrNull()?.bitmap == null) {
            logger.warnWithThrowable("parse thumbnail error")
            return@coroutineScope buildFallbackCardView(entity)
        }
        // Starts converting the text lines in parallel while the thumbnails are built below. The
        // result is null when the card options carry no text lines, so the card keeps null rather
        // than an empty list.
        val textDef : Deferred<List<TextLineViewData>?> = async {
            val newTextLines = cardOptions.cardContent?.textLines?.map { line ->
                async {
                    line.toTextLineViewData()
                }
            } ?: return@async null
            newTextLines.awaitAll()
        }
        // Thumbnails become null when buildCardImage fails, so the card still gets its title and
        // text. A bitmap flagged true by loadCardThumbnail is passed on as needCheckSize.
        val sharedCardContent = SplitSessionHolder(
            title = cardOptions.title,
            titleAlignment = cardOptions.titleAlignment,
            thumbnails = buildCardImage(
                thumbnailFlow.getOrNull()?.bitmap,
                entity,
                cardOptions.cardType,
                cardOptions.thumbnail?.thumbnailList,
                thumbnailFlow.getOrNull()?.cached == true
            ).getOrNull(),
            textLines = textDef.await(),
        )
        // mimeType reflects only the first record, while shareFileType summarises all of them. An
        // empty list or a null first type gives UNKNOWN.
        Result.success(
            CardViewData(
                cardType = cardOptions.cardType,
                mimeType = (if (records.isNotEmpty()) records[0].type else MimeType.UNKNOWN)
                    ?: MimeType.UNKNOWN,
                sharerName = entity.agent.packageName,
                cardContent = sharedCardContent,
                buttonOptions = cardOptions.buttonOptions,
                recordSize = records.size,
                shareFileType = checkRecordsContentType(
                    entity.agent.packageName,
                    records
                )
            )
        )
    }

    /**
     * 兜底卡片
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    suspend fun buildDefaultMLBBCardView(entity: ShareOperationEntity): Result<CardViewData> {
        // Builds the preset game card: the bundled share_mlbb image, with the sharer's app icon
        // and app name centred under a fixed title.
        logger.warn("buildDefaultMLBBCardView: ")
        // 加载系统默认图片
        val mlbbBitmap = context.getDrawable(ServiceR.drawable.share_mlbb)?.toBitmap()
            ?: return Result.failure(ShareDataException(1, 1, "cannot resolve preset thumbnail"))

        // The preset image and the app icon are compressed concurrently, with 150 and 10 passed as
        // the respective limits to compressWebpToMaxSize.
        val sharedCardContent = coroutineScope {
            val thumbnailsDeferred  = async {
                ImageCompressUtils.instance.compressWebpToMaxSize(mlbbBitmap, 150)
            }
            val appIconDefferred = async {
                val icon: Drawable? = getAppIcon(context, entity.agent.packageName)
                // When no icon resolves for the package, the icon bytes are null.
                icon?.toBitmap()?.let {
                    ImageCompressUtils.instance.compressWebpToMaxSize(it, 10)
                }
            }

            val textLines = listOf(
                //第一行
                TextLineViewData(
                    lineType = LineType.BOTTOM_LINE_TYPE,
                    content = entity.agent.appName,
                    iconSize = ThumbnailViewData(appIconDefferred.await(),
                        ThumbnailTemplate.THUMBNAIL_FULL_IMG),
                    alignment = Alignment.CENTER
                )
            )

            SplitSessionHolder(
                title = context.getString(R.string.team_invitation_game),
                titleAlignment =  Alignment.CENTER,
                thumbnails = listOf(
                    ThumbnailViewData(thumbnailsDeferred.await(), ThumbnailTemplate.THUMBNAIL_FULL_IMG)
                ),
                textLines = textLines
            )
        }
        // The card is always STYLED, with APP_LINK types and a record count of 1, whatever the
        // entity carried.
        return Result.success(
            CardViewData(
                cardType = CardType.STYLED,
                mimeType = MimeType.APP_LINK,
                sharerName = entity.agent.packageName,
                cardContent = sharedCardContent,
                buttonOptions = ButtonOptions(),
                recordSize = 1,
                shareFileType = MimeType.APP_LINK
            )
        )
    }

    /**
     * Receiver-side counterpart of buildDefaultMLBBCardView, with the same preset image and title.
     * The icon comes from the received card, and the bottom line shows a fixed string instead of
     * the sharer's app name.
     */
    suspend fun buildDefaultMLBBReceiverCardView(card: SharedCard?): Result<CardViewData> {
        logger.warn("buildDefaultMLBBReceiverCardView: card=$card")
        if (card == null) {
            return Result.failure(ShareDataException(1, 1, "shared card invalid"))
        }

        // 加载系统默认图片
        val mlbbBitmap = context.getDrawable(ServiceR.drawable.share_mlbb)?.toBitmap()
            ?: return Result.failure(ShareDataException(1, 1, "cannot resolve preset thumbnail"))

        // A missing icon becomes an empty byte array below rather than null.
        var appIcon = card.appIcon

        val sharedCardContent = coroutineScope {
            // The single async job is awaited right away, so the image compression and the icon
            // compression run one after the other.
            val thumbnailsDeferred  = async {
                ImageCompressUtils.instance.compressWebpToMaxSize(mlbbBitmap, 150)
            }

            val thumbnails = listOf(
                ThumbnailViewData(thumbnailsDeferred.await(), ThumbnailTemplate.THUMBNAIL_FULL_IMG)
            )
            val textLines = listOf(
                //第一行
                TextLineViewData(
                    lineType = LineType.BOTTOM_LINE_TYPE,
                    content = context.getString(R.string.nfc_decisive_peak),
                    iconSize = ThumbnailViewData(appIcon?.let {
                        ImageCompressUtils.instance.compressWebpToMaxSize(it, 10)
                    } ?: byteArrayOf(),
                        ThumbnailTemplate.THUMBNAIL_FULL_IMG),
                    alignment = Alignment.CENTER
                )
            )
            SplitSessionHolder(
                title = context.getString(R.string.team_invitation_game),
                titleAlignment =  Alignment.CENTER,
                thumbnails = thumbnails,
                textLines = textLines
            )
        }
        // sharerName is left empty, since only the received card is available here and no sharer
        // package is reported.
        return Result.success(
            CardViewData(
                cardType = CardType.STYLED,
                mimeType = MimeType.APP_LINK,
                sharerName = "",
                cardContent = sharedCardContent,
                buttonOptions = ButtonOptions(),
                recordSize = 1,
                shareFileType = MimeType.APP_LINK
            )
        )
    }

    /**
     * Used for packages outside the game list. It requires a non-empty title, because the bundled
     * square image carries no content of its own.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private suspend fun buildDefaultThumbnailCardView(entity: ShareOperationEntity): Result<CardViewData> {
        val title = entity.cardOptions.title
        if (title.isEmpty()) {
            logger.warn("buildDefaultThumbnailCardView: no title")
            return Result.failure(ShareDataException(1, 1, "thumbnail and title both empty"))
        }
        logger.warn("buildDefaultThumbnailCardView: ")
        // 加载系统默认图片
        val defaultBitmap = context.getDrawable(R.drawable.default_touch_square)?.toBitmap() ?:
            return Result.failure(ShareDataException(1, 1, "cannot resolve preset thumbnail"))

        // Compression of the default image and conversion of the text lines run concurrently; the
        // text lines are null when none are configured.
        val sharedCardContent = coroutineScope {
            val thumbnailsDeferred : Deferred<ByteArray> = async {
                ImageCompressUtils.instance.compressWebpToMaxSize(
                    defaultBitmap,
                    150
                )
            }
            val textDeferred : Deferred<List<TextLineViewData>?> = async {
                val newTextLines = entity.cardOptions.cardContent?.textLines?.map { line ->
                    async {
                        line.toTextLineViewData()
                    }
                } ?: return@async null
                newTextLines.awaitAll()
            }
            SplitSessionHolder(
                title = entity.cardOptions.title,
                titleAlignment = Alignment.LEFT,
                thumbnails = listOf(
                    ThumbnailViewData(
                        thumbnail = thumbnailsDeferred.await(),
                        template = ThumbnailTemplate.THUMBNAIL_FULL_IMG
                    )
                ),
                textLines = textDeferred.await()

            )
        }
        // The card keeps the caller's button options but reports DEFAULT, UNKNOWN types and a
        // single record.
        return Result.success(
            CardViewData(
                cardType = CardType.DEFAULT,
                mimeType = MimeType.UNKNOWN,
                sharerName = "",
                cardContent = sharedCardContent,
                buttonOptions = entity.cardOptions.buttonOptions,
                recordSize = 1,
                shareFileType = MimeType.UNKNOWN
            )
        )
    }

    /**
     * Builds a placeholder card for a mime type from a bundled drawable and a matching title. It
     * does not suspend, so decoding and compression run on the calling thread.
     */
    fun buildTypeDefaultCard(type : MimeType, cardCount : Int) : Result<CardViewData> {
        var title: String? = null
        var bitmap : Bitmap? = null
        when (type) {
            MimeType.IMAGE -> {
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_photo
                )
                title = context.getString(R.string.share_photo)
            }
            MimeType.VIDEO -> {
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_video
                )
                title = context.getString(R.string.share_video)
            }
            MimeType.CAST -> {
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_touch
                )
                title = context.getString(R.string.share_from_phone_cast_screen)
            }
            MimeType.IMAGE_AND_VIDEO -> {
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_video_and_photo
                )
                title = context.getString(R.string.share_photo_and_video)
            }
            // APP_LINK leaves both bitmap and title null, which makes the check below return a
            // failure.
            MimeType.APP_LINK -> {
                bitmap = null
            }
            else -> {
                // Every type not listed above, including FILE, AUDIO and UNKNOWN, gets the generic
                // file image and title.
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.default_file
                )
                title = context.getString(R.string.share_file)
            }
        }
        //接口规定返回bitmap为nullable 所以在此做下问空判定
        if(bitmap == null || title == null)
            // Also reached when decodeResource returns null for a drawable it cannot decode into a
            // bitmap.
            return Result.failure(ShareOperationException(0))
        //实际上在此处可以是非空值
        val tmpBitmap = bitmap
        val tmpTitle = title
        // Both branches compress with lossless WebP and pass 150 as the limit to
        // compressToMaxSize.
        val format = Bitmap.CompressFormat.WEBP_LOSSLESS
        // CAST is the only type that gets the SCREEN_CAST card type and the square-centre
        // thumbnail template; all other types use DEFAULT and the full-image template.
        val shareCardType = if (type == MimeType.CAST) CardType.SCREEN_CAST else CardType.DEFAULT
        val shareCardContent = if(type == MimeType.CAST){
            val compressImagByte = ImageCompressUtils.instance.compressToMaxSize(
                tmpBitmap, format, 150)
            val compressImag =
                listOf(ThumbnailViewData(compressImagByte, ThumbnailTemplate.THUMBNAIL_SQUARE_CENTER_IMG))
            // Both branches show the same two fixed, centred text lines; only the thumbnail
            // template differs between them.
            val contentList = listOf(
                //第一行
                TextLineViewData(
                    lineType = LineType.TEXT_LINE_TYPE,
                    content = context.getString(R.string.nfc_function_name_new),
                    iconSize = null,
                    alignment = Alignment.CENTER
                ),
                //第二行
                TextLineViewData(
                    lineType = LineType.BOTTOM_LINE_TYPE,
                    content = context.getString(R.string.nfc_setting_os_oppo),
                    iconSize = null,
                    alignment = Alignment.CENTER
                )
            )
            SplitSessionHolder(
                title = tmpTitle,
                titleAlignment = Alignment.CENTER,
                thumbnails = compressImag,
                textLines = contentList
            )
        } else {
            val compressImagByte = ImageCompressUtils.instance.compressToMaxSize(
                tmpBitmap, format, 150)
            val compressImag =
                listOf(ThumbnailViewData(compressImagByte, ThumbnailTemplate.THUMBNAIL_FULL_IMG))
            val contentList = listOf(
                //第一行
                TextLineViewData(
                    lineType = LineType.TEXT_LINE_TYPE,
                    content = context.getString(R.string.nfc_function_name_new),
                    iconSize = null,
                    alignment = Alignment.CENTER
                ),
                //第二行
                TextLineViewData(
                    lineType = LineType.BOTTOM_LINE_TYPE,
                    content = context.getString(R.string.nfc_setting_os_oppo),
                    iconSize = null,
                    alignment = Alignment.CENTER
                )
            )
            SplitSessionHolder(
                title = tmpTitle,
                titleAlignment = Alignment.CENTER,
                thumbnails = compressImag,
                textLines = contentList

            )
        }

        // recordSize comes from cardCount, and both mimeType and shareFileType are the requested
        // type.
        return Result.success(
            CardViewData(
                cardType = shareCardType,
                mimeType = type,
                sharerName = "",
                cardContent = shareCardContent,
                buttonOptions = ButtonOptions(),
                recordSize = cardCount,
                shareFileType = type
            )
        )
    }

    companion object {
        /**
         * Created on first access. Kotlin's default lazy is synchronized, so concurrent first
         * accesses share one instance. The constructor stays public, so other instances can still
         * be created directly.
         */
        val instance by lazy {
            ShareResourceManagerImpl()
        }
    }
}
