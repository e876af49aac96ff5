/*
 * Builds the view for a shared card from a ViewDataWrapper by choosing one of six inflated
 * templates by card type, then filling its images and text lines. getCardView dispatches on the
 * type. Each builder reads bitmaps through getImageBitmap and fills views through bindImage and
 * bindText. Several builders suspend in imageBlur to make a blurred backdrop from part of the main
 * image. The instance keeps the last built root in cardView and holds one blur effect, which each
 * blur call destroys and replaces. Text lines are chosen by line type: body rows use TEXT lines,
 * the app row uses a BOTTOM line, and the image card also reads a TOP line.
 */
package app.nfc.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog3.MediaTypes
import app.dialog3.RoundCorners
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal
import app.logging.TaggedLogger
import app.share.support.ImageCompressUtils
import com.oplus.effectengine.EffectResultCallback
import com.oplus.effectengine.OplusEffect
import com.oplus.effectengine.blur.OplusGaussianBlurRenderer
import com.oplus.interconnect.service.databinding.ModelDefaultBinding
import com.oplus.interconnect.service.databinding.ModelFullCardBinding
import com.oplus.interconnect.service.databinding.ModelLargeImageBinding
import com.oplus.interconnect.service.databinding.ModelPersonalProfileBinding
import com.oplus.interconnect.service.databinding.ModelScreencastBinding
import com.oplus.interconnect.service.databinding.ModelStyledBinding
import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.interconnect.share.sdk.data.LineType
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import com.oplus.peldato.appcore.R
import interconnect.share.DeviceStateHelper
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Each instance works against one context. cardView and the blur effect are per instance, so a
 * later getCardView on the same instance replaces both.
 */
class CardViewContentUtil (private val context: Context) {

    private val logger = TaggedLogger("NFC-UI", "CardViewContentUtil")
    /**
     * Assigned at the end of every getCardView that does not throw. Because it is lateinit,
     * reading it before the first such call throws.
     */
    lateinit var cardView: ConstraintLayout
    /**
     * Blur results are delivered through this handler, so onEffectDone runs on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds at most one effect at a time. imageBlur destroys the previous effect before it creates
     * the next one.
     */
    private var blurEffect: OplusEffect? = null

    /** The blur effect under the name the touching animation's release reads. */
    var effect: OplusEffect?
        get() = blurEffect
        set(value) { blurEffect = value }

    /**
     * Returns the inflated root for the card's type and stores it in cardView. index is passed
     * only to the screen-cast builder, which treats 1 and 3 as rotations; every other type ignores
     * it.
     */
    suspend fun getCardView(viewDataWrapper: ViewDataWrapper, index: Int): ConstraintLayout{
        cardView = when (viewDataWrapper.cardViewData.cardType) {
            CardType.DEFAULT -> {
                getDefaultViewDetail(viewDataWrapper)
            }
            CardType.PERSONAL_PROFILE -> {
                getGraphicsExchangeViewDetail(viewDataWrapper)
            }
            // The image card is built inline. The imageCard label lets its early exits yield the
            // partly filled root as the value of this branch.
            CardType.IMAGE -> run imageCard@{
                val cardViewContent = ModelLargeImageBinding.inflate(LayoutInflater.from(context))
                var showTextArea = true
                var titleMinLines = 0
                val topImage = getImageBitmap(viewDataWrapper, 0)
                cardViewContent.topImage.setImageBitmap(topImage)
                // A square or landscape top image (width >= height) makes the image group 280dp
                // tall. A portrait or missing image keeps the height set in the layout.
                if (topImage != null && topImage.width >= topImage.height) {
                    val prams = cardViewContent.imageViewgroup.layoutParams
                    prams.height = context.resources.getDimension(R.dimen.default_dp_280).toInt()
                    cardViewContent.imageViewgroup.layoutParams = prams
                }

                // Only the first TOP and first BOTTOM line are used. When texts is null,
                // showTextArea stays true and the text area is still filled below.
                viewDataWrapper.cardViewData.cardContent.texts?.also { list ->
                    val topLines = list.filter { it.lineType == LineType.TOP_LINE_TYPE }
                    if (topLines.isNotEmpty()) {
                        val topLine = topLines[0]
                        bindText(cardViewContent.userCommentTv, topLine.content)
                        // The comment icon is hidden (GONE) when the line has no thumbnail or the
                        // bytes do not decode.
                        bindImage(cardViewContent.userCommentIcon, ImageCompressUtils.byteArrayToBitmap(topLine.iconSize?.thumbnail))

                        cardViewContent.topCommentLn.visibility = View.VISIBLE
                    }

                    val bottomLines = list.filter { it.lineType == LineType.BOTTOM_LINE_TYPE }
                    if (bottomLines.isNotEmpty()) {
                        val bottomLine = bottomLines[0]

                        val appIcon = ImageCompressUtils.byteArrayToBitmap(bottomLine.iconSize?.thumbnail)
                        val appName = bottomLine.content
                        // The app row is shown when at least one of icon or name exists. bindImage
                        // and bindText then hide only the missing half.
                        if (appIcon != null || !appName.isNullOrEmpty()) {
                            cardViewContent.userInfo.visibility = View.VISIBLE

                            bindImage(cardViewContent.userAppIcon, appIcon)
                            bindText(cardViewContent.userAppName, appName)
                        } else {
                            showTextArea = false
                        }
                    } else {
                        showTextArea = false
                    }
                }

                if (!showTextArea) {
                    // This return skips the title and body setup, so those views keep whatever the
                    // inflated layout gives them.
                    logger.warnWithThrowable("Missing app name or app icon, text area will hide.", null)
                    return@imageCard cardViewContent.root
                }

                // The title and up to two body lines share a budget of three lines. titleMinLines
                // records how many of them the title takes.
                val textContentArea = cardViewContent.textContent

                // 1. Get max width
                val maxWidth =
                    context.resources.getDimension(R.dimen.default_dp_240)

                // 2. Set title
                viewDataWrapper.cardViewData.cardContent.title?.let { titleText ->
                    textContentArea.title.let { title ->
                        val paint = title.paint

                        // Measured with the text size from the layout. An empty title measures 0,
                        // leaves titleMinLines at 0 and gives the whole budget to the body.
                        val textWidth = paint.measureText(titleText)
                        if (textWidth > 0.0f) {
                            titleMinLines = 1
                        }

                        // Too wide for one line, so the title is retried at the compact size. If
                        // it now fits, titleMinLines stays 1.
                        if (textWidth > maxWidth) {
                            paint.textSize = context.resources.getDimension(
                                R.dimen.card_text_content_area_title_size_compact
                            )
                            val textWidthSmall = paint.measureText(titleText)
                            if (textWidthSmall > maxWidth) {
                                title.lineHeight = context.resources.getDimension(
                                    R.dimen.card_text_content_area_title_line_height_compact
                                ).toInt()
                                // Example: a compact width of 600 px against a 480 px max gives
                                // ceil(1.25) = 2 lines. A 2000 px title gives ceil(4.17) = 5,
                                // capped at 3.
                                titleMinLines = min(3, ceil(textWidthSmall.toDouble() / maxWidth).toInt())
                            }
                        }

                        bindText(title, titleText)

                        if (viewDataWrapper.cardViewData.cardContent.alignment == Alignment.CENTER) {
                            title.gravity = Gravity.CENTER
                        }
                    }
                }

                // A title using all three lines leaves no room, so no body line is bound.
                if (titleMinLines >= 3) {
                    return@imageCard cardViewContent.root
                }

                // Without a texts list there are no body lines, so the card is returned with only
                // the title.
                val bodyLines = viewDataWrapper.cardViewData.cardContent.texts?.filter { it.lineType == LineType.TEXT_LINE_TYPE } ?: return@imageCard cardViewContent.root
                // Only the first two TEXT lines can appear, and the second only when budget
                // remains after the first.
                if (bodyLines.isNotEmpty()) {
                    var maxWidth = maxWidth
                    val bodyLine1 = bodyLines[0]

                    textContentArea.bodyText1.let { bodyText1 ->
                        val iconSize = bodyLine1.iconSize?.thumbnail
                        val paint = bodyText1.paint
                        // A line with an icon loses 18dp of text width to make room for it.
                        if (iconSize != null) {
                            maxWidth =
                                maxWidth - context.resources.getDimension(R.dimen.default_dp_18)
                        }
                        val bodyText1MinLine =
                            ceil(paint.measureText(bodyLine1.content).toDouble() / maxWidth).toInt()
                        // Example: title 1 line, max width 480 px minus 36 px for the icon = 444
                        // px, text 1000 px. ceil(2.25) gives 3 lines, maxLines is min(2, 3) = 2,
                        // and textLines1 is 4.
                        bodyText1.maxLines = min(3 - titleMinLines, bodyText1MinLine)
                        val textLines1 = titleMinLines + bodyText1MinLine
                        bindText(bodyText1, bodyLine1.content)
                        bindImage(textContentArea.bodyIcon1, ImageCompressUtils.byteArrayToBitmap(iconSize))

                        if (bodyLine1.alignment == Alignment.CENTER) {
                            bodyText1.gravity = Gravity.CENTER
                        }

                        // textLines1 uses the unclamped line estimate. In the example above it is
                        // 4, so the second line is skipped. A 1-line title with a 1-line body
                        // leaves 1 line for bodyText2.
                        if (textLines1 < 3 && bodyLines.size != 1) {
                            val bodyLine2 = bodyLines[1]
                            textContentArea.bodyText2.let { bodyText2 ->
                                bodyText2.maxLines = 3 - textLines1
                                bindText(bodyText2, bodyLine2.content)
                                bindImage(textContentArea.bodyIcon2, ImageCompressUtils.byteArrayToBitmap(bodyLine2.iconSize?.thumbnail))

                                if (bodyLine2.alignment == Alignment.CENTER) {
                                    bodyText2.gravity = Gravity.CENTER
                                }
                            }
                        }
                    }
                }

                cardViewContent.root
            }
            CardType.ARTICLE -> {
                // Inflated through a theme wrapper so the full-card layout resolves its attributes
                // against that theme rather than the plain context.
                val cardViewContent = ModelFullCardBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, com.support.appcompat.R.style.Theme_COUI_Main)))
                val topImage = getImageBitmap(viewDataWrapper, 0)
                cardViewContent.image.let { image ->
                    if (topImage != null) {
                        image.setImageBitmap(topImage)
                    } else {
                        logger.warnWithThrowable("Call CardViewContentUtil.getCardView(): Missing card image!", null)
                        // With no image, the sizing below is skipped and the image view stays
                        // empty. The text rows are still filled.
                        return@let
                    }

                    val parentLayoutParams = cardViewContent.cardView.layoutParams as ConstraintLayout.LayoutParams
                    // Square or landscape: center-crop the image and make the card's height equal
                    // its layout width.
                    if (topImage.width >= topImage.height) {
                        image.scaleType = ImageView.ScaleType.CENTER_CROP
                        parentLayoutParams.height = parentLayoutParams.width
                    } else {
                        // Portrait: a matrix scales the bitmap so its width matches the card
                        // width, drawn from the top-left. Example: a 720 px card and a 360x900
                        // image give a scale of 2.0, drawing 720x1800.
                        image.scaleType = ImageView.ScaleType.MATRIX
                        val imageMatrix = image.imageMatrix
                        val widthScale: Float
                        // A zero dimension would make the scale divide by zero, so it is logged
                        // and the matrix is left unchanged.
                        if (topImage.width == 0 || topImage.height == 0) {
                            logger.warnWithThrowable("Call CardViewContentUtil.getCardView(): Calculating scaling matrix failed, image size is 0.", null)
                            return@let
                        }

                        widthScale = parentLayoutParams.width.toFloat() / topImage.width.toFloat()

                        imageMatrix.postScale(widthScale, widthScale)
                        image.imageMatrix = imageMatrix
                    }
                }

                viewDataWrapper.cardViewData.cardContent.texts?.also { list ->
                    list.lastOrNull { it.lineType == LineType.BOTTOM_LINE_TYPE }?.apply {
                        // The icon view is made visible only when the line carries iconSize.
                        // bindImage hides it again if the thumbnail does not decode.
                        iconSize?.also { icon ->
                            cardViewContent.appIcon.visibility = View.VISIBLE

                            bindImage(cardViewContent.appIcon, ImageCompressUtils.byteArrayToBitmap(icon.thumbnail))
                        }

                        bindText(cardViewContent.appName, content)
                    }
                }

                cardViewContent.root
            }
            CardType.STYLED -> {
                getGraphicsProminentMainViewDetail(viewDataWrapper)
            }
            CardType.SCREEN_CAST -> {
                getScreenCastViewDetail(viewDataWrapper, index)
            }
            else ->  {
                // Any card type without its own branch ends here and throws, so callers get no
                // view for it.
                throw IllegalStateSignal()
            }
        }
        return cardView
    }

    /**
     * Fills the default card. The first thumbnail's template selects one of three image layouts; a
     * null template takes the last one.
     */
    private suspend fun getDefaultViewDetail(viewDataWrapper: ViewDataWrapper): ConstraintLayout {
        val cardViewData = viewDataWrapper.cardViewData
        cardViewData.run {
            val cardViewContent = ModelDefaultBinding.inflate(LayoutInflater.from(context))
            // Only read by the log line in the non-full-image branch.
            var shareAppFlag = cardViewData.cardContent.title?.endsWith(".apk") ?: false
            cardViewContent.titleTv.text = cardViewData.cardContent.title
            if (cardViewData.cardContent.alignment == Alignment.CENTER) {
                cardViewContent.titleTv.gravity = Gravity.CENTER
            }
            // The title is pushed down by 30.5dp only for this sharer with an APP_LINK mime type.
            if (cardViewData.sharerName == "com.heytap.accessory" && cardViewData.mimeType == MimeType.APP_LINK) {
                val titleLp = cardViewContent.titleTv.layoutParams as ConstraintLayout.LayoutParams
                titleLp.topMargin =
                    (context.resources.getDimension(R.dimen.default_dp_30_5)).toInt()
                cardViewContent.titleTv.layoutParams = titleLp
            }
            val titleText = cardViewData.cardContent.title
            // Titles longer than 8 characters are set to 24dip. The same limit of 8 also decides
            // below whether a second body line fits.
            if (titleText != null && titleText.length > 8) {
                cardViewContent.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            }
            val topImage = getImageBitmap(viewDataWrapper, 0)
            // Full-image template: the image fills the layout with center crop, with no rounded
            // corners and no blurred backdrop.
            if (cardViewData.getThumbnailTemplate() == ThumbnailTemplate.THUMBNAIL_FULL_IMG) {
                cardViewContent.topImage.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                cardViewContent.topImage.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                cardViewContent.topImage.scaleType = ImageView.ScaleType.CENTER_CROP

                cardViewContent.topImage.setImageBitmap(topImage)
            } else {
                logger.warn("init default card model ,isShareApp: $shareAppFlag")
                cardViewContent.topImage.scaleType = ImageView.ScaleType.FIT_CENTER
                // For the other templates the image is fit inside a box, with its width capped at
                // 200dp.
                cardViewContent.topImage.maxWidth = context.resources.getDimension(R.dimen.default_dp_200).toInt()
                val topImageLP = cardViewContent.topImage.layoutParams as ViewGroup.MarginLayoutParams
                // Round-center template: a fixed 125dp square.
                if (cardViewData.getThumbnailTemplate() == ThumbnailTemplate.THUMBNAIL_ROUND_CENTER_IMG) {
                    topImageLP.width = context.resources.getDimensionPixelSize(R.dimen.default_dp_125)
                    topImageLP.height = context.resources.getDimensionPixelSize(R.dimen.default_dp_125)
                } else {
                    // Otherwise the longer side is fixed at 200dp. Landscape fixes the width;
                    // portrait, square or missing fixes the height.
                    if (topImage != null && topImage.width > topImage.height) {
                        topImageLP.width = context.resources.getDimension(R.dimen.default_dp_200).toInt()
                    } else {
                        topImageLP.height = context.resources.getDimension(R.dimen.default_dp_200).toInt()
                    }

                    if (MediaTypes.isMediaType(cardViewData)) {
                        // Media-type cards show the image with a border
                        val border = context.resources.getDimension(R.dimen.default_dp_2).toInt()
                        cardViewContent.topImage.setPadding(border, border, border, border)
                        cardViewContent.topImage.setBackgroundResource(R.drawable.rounded_image_with_border)
                    }
                }
                cardViewContent.topImage.layoutParams = topImageLP
                // Corners are rounded at 8dp on each side before display. A null image is set as
                // null.
                val radius = context.resources.getDimension(R.dimen.default_dp_8)
                cardViewContent.topImage.setImageBitmap(
                    topImage?.let {
                        RoundCorners.roundBitmap(
                            it, radius, radius, radius, radius
                        )
                    })
                cardViewContent.topImage.elevation = 24f
                if (topImage != null) {
                    // The backdrop is cropped from the middle third of the image. Example: 900x600
                    // gives x=300, y=200, size 300x200. It is then blurred and shown behind the
                    // raised top image.
                    val topImageBottom = Bitmap.createBitmap(
                        topImage, topImage.width / 3, topImage.height / 3,
                        topImage.width / 3,
                        topImage.height / 3
                    )
                    val blurBitmap = imageBlur(topImageBottom)
                    cardViewContent.bottomImage.setImageBitmap(blurBitmap)
                    cardViewContent.bottomImage.visibility = View.VISIBLE
                }
            }
            cardViewContent.topImage.requestLayout()
            viewDataWrapper.cardViewData.cardContent.texts?.also { texts ->
                val contentLine = texts.filter { it.lineType == LineType.TEXT_LINE_TYPE }
                // Only TEXT lines go in the body rows, and only the first two are used.
                if (contentLine.isNotEmpty()) {
                    cardViewContent.contentLn1.visibility = View.VISIBLE
                    bindImage(cardViewContent.content1Image, ImageCompressUtils.byteArrayToBitmap(contentLine[0].iconSize?.thumbnail))
                    bindText(cardViewContent.content1Tv, contentLine[0].content)

                    if (contentLine[0].alignment == Alignment.CENTER) {
                        cardViewContent.contentLn1.gravity = Gravity.CENTER
                    }
                }
                if (contentLine.size > 1) {
                    val firstContent = contentLine[0].content
                    // The second row is added only when the first line is at most 18 characters
                    // and the title at most 8. Either one being null counts as short.
                    if ((firstContent == null
                                || firstContent.length <= 18)
                        && (cardViewData.cardContent.title == null
                                || cardViewData.cardContent.title!!.length <= 8)
                    ) {
                        cardViewContent.contentLn2.visibility = View.VISIBLE
                        bindImage(cardViewContent.content2Image, ImageCompressUtils.byteArrayToBitmap(contentLine[1].iconSize?.thumbnail))
                        bindText(cardViewContent.content2Tv, contentLine[1].content)

                        if (contentLine[1].alignment == Alignment.CENTER) {
                            cardViewContent.contentLn2.gravity = Gravity.CENTER
                        }
                    }
                }
                // Uses the last BOTTOM line for the app icon and name. Its alignment centers the
                // whole bottom row.
                texts.lastOrNull { it.lineType == LineType.BOTTOM_LINE_TYPE }?.also { line ->
                    val appIcon = ImageCompressUtils.byteArrayToBitmap(line.iconSize?.thumbnail)
                    bindImage(cardViewContent.userAppIcon, appIcon)
                    bindText(cardViewContent.userAppName, line.content)

                    if (line.alignment == Alignment.CENTER) {
                        cardViewContent.bottomContent.gravity = Gravity.CENTER
                    }
                }
                }
            return cardViewContent.root
        }
    }

    /**
     * Fills the personal-profile card. It takes the same template choice as the default card, with
     * different sizes and margins, and its body rows are taken from any non-empty line whatever
     * its type.
     */
    private suspend fun getGraphicsExchangeViewDetail(viewDataWrapper: ViewDataWrapper): ConstraintLayout {
        val cardViewData = viewDataWrapper.cardViewData
        cardViewData.run {
            val cardViewContent = ModelPersonalProfileBinding.inflate(LayoutInflater.from(context))
            val titleText = cardViewData.cardContent.title
            // Long titles (more than 8 characters) shrink to 24dip with a 28dip line height set
            // alongside.
            if (titleText != null && titleText.length > 8) {
                cardViewContent.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                val lineHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 28f, cardViewContent.titleTv.resources.displayMetrics
                )
                cardViewContent.titleTv.lineHeight = lineHeight.toInt();
            }
            cardViewContent.titleTv.text = cardViewData.cardContent.title

            val topImage = getImageBitmap(viewDataWrapper, 0)
            // Full-image template: full width, 280dp high, center crop, no blurred backdrop.
            if (cardViewData.getThumbnailTemplate() == ThumbnailTemplate.THUMBNAIL_FULL_IMG) {
                cardViewContent.topImage.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                cardViewContent.topImage.layoutParams.height = (context.resources.getDimension(R.dimen.default_dp_280)).toInt()
                cardViewContent.topImage.scaleType = ImageView.ScaleType.CENTER_CROP
                cardViewContent.topImage.setImageBitmap(topImage)
            } else if (cardViewData.getThumbnailTemplate() == ThumbnailTemplate.THUMBNAIL_ROUND_CENTER_IMG) {
                cardViewContent.topImage.layoutParams.width =
                    context.resources.getDimension(R.dimen.default_dp_125).toInt()
                cardViewContent.topImage.layoutParams.height =
                    context.resources.getDimension(R.dimen.default_dp_125).toInt()

                cardViewContent.topImage.scaleType = ImageView.ScaleType.CENTER_CROP
                val topImageLp = cardViewContent.topImage.layoutParams as ViewGroup.MarginLayoutParams
                // Round-center template: a 125dp square placed 77.5dp from the top. The other
                // margins are copied unchanged.
                val topMargin = context.resources.getDimensionPixelSize(R.dimen.default_dp_77_5)
                topImageLp.setMargins(topImageLp.leftMargin, topMargin, topImageLp.rightMargin, topImageLp.bottomMargin)
                cardViewContent.topImage.layoutParams = topImageLp
                val radius = context.resources.getDimension(R.dimen.default_dp_16)
                cardViewContent.topImage.setImageBitmap(topImage)
                topImage?.let {
                    // The backdrop is the central three-fifths region. Example: 1000x500 gives
                    // x=200, y=100, size 600x300. It is blurred before display.
                    val topImageBottom = Bitmap.createBitmap(
                        it, it.width / 5, it.height / 5,
                        it.width * 3 / 5, it.height * 3 / 5
                    )
                    val blurBitmap = imageBlur(topImageBottom)
                    cardViewContent.bottomImage.setImageBitmap(blurBitmap)
                    cardViewContent.bottomImage.visibility = View.VISIBLE
                }
            } else {
                // Any other template, including a null one: natural width, 200dp high, fit center,
                // 40dp top margin, and the same backdrop crop as the round-center case.
                cardViewContent.topImage.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                cardViewContent.topImage.layoutParams.height =
                    context.resources.getDimension(R.dimen.default_dp_200).toInt()
                cardViewContent.topImage.scaleType = ImageView.ScaleType.FIT_CENTER
                val topImageLp = cardViewContent.topImage.layoutParams as ViewGroup.MarginLayoutParams
                val topMargin = context.resources.getDimensionPixelSize(R.dimen.default_dp_40)
                topImageLp.setMargins(topImageLp.leftMargin, topMargin, topImageLp.rightMargin, topImageLp.bottomMargin)
                cardViewContent.topImage.layoutParams = topImageLp
                val radius = context.resources.getDimension(R.dimen.default_dp_16)
                cardViewContent.topImage.setImageBitmap(topImage)
                topImage?.let {
                    val topImageBottom = Bitmap.createBitmap(
                        it, it.width / 5, it.height / 5,
                        it.width * 3 / 5, it.height * 3 / 5
                    )
                    val blurBitmap = imageBlur(topImageBottom)
                    cardViewContent.bottomImage.setImageBitmap(blurBitmap)
                    cardViewContent.bottomImage.visibility = View.VISIBLE
                }
            }
            cardViewContent.topImage.requestLayout()

            // The filter keeps every line with content regardless of line type, so BOTTOM and TOP
            // lines can fill these rows too.
            viewDataWrapper.cardViewData.cardContent.texts?.also { texts ->
                texts.filter { !it.content.isNullOrEmpty() }.also { lines ->
                    if (lines.isNotEmpty()) {
                        cardViewContent.contentLn1.visibility = View.VISIBLE
                        bindImage(cardViewContent.contentLn1Icon, ImageCompressUtils.byteArrayToBitmap(lines[0].iconSize?.thumbnail))
                        bindText(cardViewContent.contentLn1Tv, lines[0].content)
                    }
                    if (lines.size >= 2) {
                        cardViewContent.contentLn2.visibility = View.VISIBLE
                        bindImage(cardViewContent.contentLn2Icon, ImageCompressUtils.byteArrayToBitmap(lines[1].iconSize?.thumbnail))
                        bindText(cardViewContent.contentLn2Tv, lines[1].content)
                    }
                    // With more than two lines, the third row is only made visible. No icon or
                    // text is bound to it here.
                    if (lines.size > 2) {
                        cardViewContent.contentLn3.visibility = View.VISIBLE
                    }
                }
            }
            return cardViewContent.root
        }
    }

    /**
     * Fills the styled card. It uses a top image and a bottom image that is either the second
     * bitmap or a flipped, blurred slice of the first.
     */
    suspend fun getGraphicsProminentMainViewDetail(viewDataWrapper: ViewDataWrapper): ConstraintLayout {
        val cardViewData = viewDataWrapper.cardViewData
        cardViewData.run {
            val cardViewContent = ModelStyledBinding.inflate(LayoutInflater.from(context))
            // Set directly, and then again through bindText below, which also hides the view when
            // the title is empty.
            cardViewContent.titleTv.text = cardViewData.cardContent.title
            cardViewData.cardContent.title?.also { titleText ->
                cardViewContent.titleTv.also { title ->
                    val textWidth = title.paint.measureText(titleText)
                    val maxWidth = context.resources.getDimension(R.dimen.default_dp_240)
                    val paint = title.paint
                    // Same compact-size fallback as the image card, but no line count is kept
                    // because no body budget depends on it.
                    if (textWidth > maxWidth) {
                        paint.textSize =
                            context.resources.getDimension(R.dimen.card_text_content_area_title_size_compact)
                        val textWidthSmall = paint.measureText(titleText)
                        if (textWidthSmall > maxWidth) {
                            title.lineHeight = context.resources.getDimension(R.dimen.card_text_content_area_title_line_height_compact).toInt()
                        }
                    }
                    bindText(title, titleText)

                    if (cardViewData.cardContent.alignment == Alignment.CENTER) {
                        title.gravity = Gravity.CENTER
                    }
                }
            }

            cardViewContent.topImage.setImageBitmap(getImageBitmap(viewDataWrapper, 0))
            // The second bitmap is used as-is, with no blur or resizing. Each getImageBitmap call
            // for a thumbnail decodes the bytes again.
            if (getImageBitmap(viewDataWrapper, 1) != null) {
                cardViewContent.bottomImage.setImageBitmap(getImageBitmap(viewDataWrapper, 1))
            } else {
                val bottomImage = getImageBitmap(viewDataWrapper, 0)
                bottomImage?.also { image ->
                    val distance = (image.height * 0.5357142857142857).toInt()
                    // The slice starts at the fixed fraction's complement of the height and spans
                    // the fixed fraction of it, so it covers the lower part of the image. The
                    // preScale(1, -1) matrix flips it vertically.
                    val topImageBottom = Bitmap.createBitmap(
                        image, 0,  (image.height.toDouble() * (1 - 0.5357142857142857)).toInt(),
                        image.width, distance, Matrix().apply { preScale(1f, -1f) },false
                    )
                    val bitmapLp = cardViewContent.bottomImage.layoutParams
                    // Only the generated backdrop gets a 150dp height; the second-bitmap case
                    // keeps the layout height.
                    bitmapLp.height = context.resources.getDimension(R.dimen.default_dp_150).toInt()
                    cardViewContent.bottomImage.layoutParams = bitmapLp
                    val blurBitmap = imageBlur(topImageBottom)
                    cardViewContent.bottomImage.setImageBitmap(blurBitmap)
                    cardViewContent.bottomImage.visibility = View.VISIBLE
                }
            }

            // Only the first TEXT line is shown. A null texts list skips the row entirely.
            viewDataWrapper.cardViewData.cardContent.texts?.filter {
                it.lineType == LineType.TEXT_LINE_TYPE
            }.also { lines ->
                lines?.let {
                    if (it.isNotEmpty()) {
                        cardViewContent.contentLn1.visibility = View.VISIBLE
                        bindImage(cardViewContent.content1Image, ImageCompressUtils.byteArrayToBitmap(it[0].iconSize?.thumbnail))
                        bindText(cardViewContent.content1Tv, it[0].content)
                    }
                }
            }

            // The last BOTTOM line supplies the app row; unlike the other rows, its alignment is
            // not applied here.
            viewDataWrapper.cardViewData.cardContent.texts?.also { texts ->
                texts.lastOrNull { it.lineType == LineType.BOTTOM_LINE_TYPE }?.also { line ->
                    val appIcon = ImageCompressUtils.byteArrayToBitmap(line.iconSize?.thumbnail)
                    bindImage(cardViewContent.userAppIcon, appIcon)
                    bindText(cardViewContent.userAppName, line.content)
                }
            }

            return cardViewContent.root
        }
    }

    /**
     * Fills the screen-cast card. rotation is the index passed through getCardView.
     */
    private suspend fun getScreenCastViewDetail(viewDataWrapper: ViewDataWrapper, rotation: Int): ConstraintLayout {
        val cardViewData = viewDataWrapper.cardViewData
        cardViewData.run {
            logger.warn(
                "shadowImageLP.maxWidth : ${context.resources.getDimension(R.dimen.default_dp_280)}, shadowImageLP.maxHeight ${context.resources.getDimension(R.dimen.default_dp_368)}"
            )
            // With no image, the returned root has nothing in the main image or title.
            val cardViewContent = ModelScreencastBinding.inflate(LayoutInflater.from(context))
            // 原图
            val image = getImageBitmap(viewDataWrapper, 0) ?: return cardViewContent.root
            val radius = context.resources.getDimension(R.dimen.default_dp_16)

            // Corner rounding runs on the default dispatcher, and the call suspends until the
            // rounded bitmap is ready.
            val imageDeferred = withContext(Dispatchers.Default) {
                RoundCorners.roundBitmap(image, radius, radius, radius, radius)
            }
            cardViewContent.mainImage.let {
                val border = context.resources.getDimension(R.dimen.default_dp_4).toInt()
                it.setPadding(border, border, border, border)
                it.setBackgroundResource(R.drawable.rounded_image_with_border_16)

                // Only landscape images are rotated. Value 1 turns them 90 degrees and 3 turns
                // them -90; any other value still makes a copy at 0 degrees.
                if (imageDeferred.width > imageDeferred.height) {
                    // get degrees of the rotation selection
                    val degrees = when (rotation) {
                        1 -> 90f
                        3 -> -90f
                        else -> 0f
                    }
                    // The final true asks for filtering while the matrix is applied.
                    val rotatedBitmap = Bitmap.createBitmap(
                        imageDeferred,
                        0,
                        0,
                        imageDeferred.width,
                        imageDeferred.height,
                        Matrix().apply { preRotate(degrees) },
                        true
                    )
                    // The rounded bitmap is recycled after rotation, so only rotatedBitmap may be
                    // used from here on.
                    if (!imageDeferred.isRecycled) imageDeferred.recycle()
                    it.setImageBitmap(rotatedBitmap)
                } else {
                    it.setImageBitmap(imageDeferred)
                }
            }

            // A non-empty title makes the view visible. Its text is set only when
            // DeviceStateHelper.isActive() is false; otherwise the view shows whatever text the
            // layout already holds.
            cardViewData.cardContent.title?.takeIf { it.isNotEmpty() }?.let {
                cardViewContent.titleTv.visibility = View.VISIBLE
                if (!DeviceStateHelper.isActive()) {
                    bindText(cardViewContent.titleTv, cardViewData.cardContent.title)
                }
            } ?: run {
                // A null or empty title hides the view and removes its space.
                cardViewContent.titleTv.visibility = View.GONE
            }

            return cardViewContent.root
        }
    }

    /**
     * Blurs source with a Gaussian renderer and waits at most 1000 ms for the callback. On timeout or a
     * null result, source itself is returned unblurred.
     */
    private suspend fun imageBlur(source: Bitmap): Bitmap {
        // The 1000 ms limit covers both setup and waiting. The value is null when the limit passes
        // or the callback delivers null, and then the elvis returns source.
        return withTimeoutOrNull(1000) {
            suspendCancellableCoroutine<Bitmap?> { continuation ->
                logger.warn("imageBlur")
                // Each call starts from a fresh effect. The old one is destroyed first, so an
                // earlier call still waiting on it will not get a result from it.
                if (this@CardViewContentUtil.blurEffect != null) {
                    logger.warn("release blur effect")
                    blurEffect?.destroy()
                    blurEffect = null
                }
                logger.warn("init blur effect")
                blurEffect = OplusEffect(context)
                blurEffect?.setResultCallback (object : EffectResultCallback {
                    override fun onEffectDone(bitmap: Bitmap?) {
                        // Hardware bitmaps are copied to ARGB_8888 so callers receive a software
                        // bitmap. Other configs or null are passed on as-is.
                        if (bitmap != null && bitmap.config == Bitmap.Config.HARDWARE) {
                            val softBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                            logger.warn("imageBlur:onEffectDone, softBitmap=$softBitmap")
                            // isActive guards against resuming after a timeout or cancellation,
                            // and against a second callback resuming twice.
                            if (continuation.isActive) continuation.resume(softBitmap, null)
                        } else {
                            logger.warn("imageBlur:onEffectDone, hwBitmap=$bitmap")
                            if (continuation.isActive) continuation.resume(bitmap, null)
                        }
                    }
                }, mainHandler)
                // The init result is only logged. Rendering is attempted whether or not init
                // succeeded.
                val resultInit = blurEffect?.init(source)
                logger.warn("isInitSuccess:$resultInit")
                // The renderer parameters are fixed values passed straight to the Gaussian
                // renderer.
                val renderer = blurEffect?.createRenderer(OplusGaussianBlurRenderer::class.java)
                renderer?.setParam(
                    181,
                    4, 4,
                    false,
                    1.0f,
                    0.0f,
                    0.0f
                )
                // Starts rendering. The coroutine then stays suspended until onEffectDone resumes
                // it or the timeout ends it.
                renderer?.let { blurEffect?.renderEffect(it) }
            }
        } ?: source
    }

    companion object {
        /**
         * A null bitmap removes the view from layout (GONE), so its row closes up.
         */
        fun bindImage(view: ImageView, bitmap: Bitmap?) {
            if (bitmap == null) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.setImageBitmap(bitmap)
            }
        }

        /**
         * Null or empty text uses INVISIBLE, not GONE, so the view keeps its space in the layout.
         */
        fun bindText(view: TextView, text: String?) {
            if (text.isNullOrEmpty()) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                view.text = text
            }
        }

        // About image index: 0 = primaryBitmap; 1 = secondaryBitmap; otherwise the thumbnail at that index
        fun getImageBitmap(viewDataWrapper: ViewDataWrapper, index: Int): Bitmap? {
            // index 为 0 且 primaryBitmap 不为 null
            if (viewDataWrapper.primaryBitmap != null && index == 0) {
                // Index 0 prefers primaryBitmap and index 1 prefers secondaryBitmap. When the
                // preferred bitmap is null, the same index is looked up in the thumbnails list.
                return viewDataWrapper.primaryBitmap
            }

            // index 为 1 且 secondaryBitmap 不为 null
            if (viewDataWrapper.secondaryBitmap != null && index == 1) {
                return viewDataWrapper.secondaryBitmap
            }

            // 其他情况，使用 packageName 列表中对应索引的 thumbnail 数据
            val thumbnail = viewDataWrapper.cardViewData.cardContent.thumbnails
                ?.takeIf { it.isNotEmpty() }
                ?.getOrNull(index)
                ?.thumbnail

            // An index beyond the list, an empty or null list, or a missing thumbnail returns
            // null. Otherwise the bytes are decoded on every call.
            return thumbnail?.let {
                ImageCompressUtils.byteArrayToBitmap(it)
            }
        }

        /**
         * Template of the first thumbnail, or null when there are none. A null template matches
         * neither named template in the builders and falls to their last branch.
         */
        private fun CardViewData.getThumbnailTemplate() = cardContent.thumbnails.takeIf {
            !it.isNullOrEmpty()
        }?.getOrNull(0)?.template
    }
}
