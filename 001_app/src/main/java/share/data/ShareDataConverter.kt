/*
 * Converts share data in both directions between the app's ShareDataInfo model and the protobuf
 * ShareRequest message. Writing walks the model and builds nested ShareCard, Card, LineStyle and
 * Icon messages, turning every null into an empty string, list, map or default message, since
 * protobuf setters reject null. Reading rebuilds the model and maps stored string values back to
 * SDK types through the to* helpers. Records and thumbnails go through the shared toProtoRecord
 * and toProtoThumbnail helpers, and ShareDataConverter exposes both directions as plain calls.
 * Nulls do not survive a round trip: a null name comes back as "", and a null package list comes
 * back as an empty one.
 */
package share.data

import app.card.Card
import app.card.Icon
import app.card.LineStyle
import app.card.ShareAttachment
import app.card.ShareCard
import app.card.ShareRequest
import app.nfc.card.CardViewData
import app.nfc.card.TextLineViewData
import app.nfc.card.ThumbnailViewData
import app.security.SplitSessionHolder
import com.google.protobuf.ByteString
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate
import com.oplus.interconnect.share.sdk.data.toAlignment
import com.oplus.interconnect.share.sdk.data.toButtonOption
import com.oplus.interconnect.share.sdk.data.toCardType
import com.oplus.interconnect.share.sdk.data.toInternalButtonParams
import com.oplus.interconnect.share.sdk.data.toLineType
import com.oplus.interconnect.share.sdk.data.toMimeType
import com.oplus.interconnect.share.sdk.data.toThumbnailTemplate

/**
 * Each nullable field falls back to an empty value, so the built message never holds null. For
 * example, a null cardOptions becomes ShareCard.newBuilder().build(), whose fields all keep their
 * protobuf defaults.
 */
fun ShareDataInfo.toProtoShareData(): ShareRequest {
    return ShareRequest.newBuilder()
        .setName(name ?: "")
        .addAllRecords(records.map { it.toProtoRecord() })
        .addAllPackageNames(packageNames ?: listOf())
        .setIsReShare(isReShare)
        .setDataSize(dataSize)
        .setCardViewData(
            cardOptions?.run {
                // Built only when cardOptions is non-null. The card's mimeType is not written; the
                // reverse direction derives it from the first record's type instead.
                ShareCard.newBuilder()
                    .setCardType(cardType.value)
                    .setSharerName(sharerName ?: "")
                    .setCardContent(
                        Card.newBuilder()
                            .setTitle(cardContent.title ?: "")
                            .setTitleAlign(cardContent.alignment?.value ?: "")
                            .addAllThumbnailList(cardContent.thumbnails?.map { it.toProtoThumbnail() }
                                ?: listOf())
                            .addAllText(cardContent.texts?.map { line ->
                                LineStyle.newBuilder()
                                    .setLineType(line.lineType.value)
                                    .setContent(line.content)
                                    .setIcon(line.iconSize?.toProtoThumbnail()
                                        ?: Icon.newBuilder().build())
                                    .setAlignment(line.alignment.value)
                                    .build()
                            } ?: listOf())
                            .build()
                    )
                    .setButtonParams(buttonOptions.toInternalButtonParams())
                    .setRecordSize(recordSize)
                    .setShareFileType(shareFileType.value)
                    .build()
            } ?: ShareCard.newBuilder().build()
        )
        .putAllExtrasData(extrasData ?: mapOf())
        .build()
}

/**
 * cardOptions is always rebuilt as a non-null CardViewData, even when the message only held a
 * default card. mimeType comes from the first record, so a request with no records gets
 * MimeType.UNKNOWN.
 */
fun ShareRequest.fromProtoShareData(): ShareDataInfo {
    return ShareDataInfo(
        cardOptions = CardViewData(
            cardType = cardViewData.cardType.toCardType(),
            mimeType = recordsList.firstOrNull()?.type?.toMimeType() ?: MimeType.UNKNOWN,
            sharerName = cardViewData.sharerName,
            cardContent = cardViewData.cardContent.run {
                // The card content is read back into SplitSessionHolder, using the title,
                // alignment, thumbnail list and text list stored by the writer.
                SplitSessionHolder(
                    title = title,
                    titleAlignment = titleAlign.toAlignment(),
                    thumbnails = thumbnailListList.map {
                        // List thumbnails whose template maps to null fall back to
                        // THUMBNAIL_FULL_IMG. Line icons further down get no such fallback.
                        ThumbnailViewData(
                            thumbnail = it.thumbnail.toByteArray(),
                            template = it.template.toThumbnailTemplate() ?: ThumbnailTemplate.THUMBNAIL_FULL_IMG
                        )
                    },
                    textLines = textList.map { line ->
                        TextLineViewData(
                            lineType = line.lineType.toLineType(),
                            content = line.content,
                            iconSize = line.icon.run {
                                // The icon is always built, because the writer stores an empty
                                // Icon when iconSize is null. A line written without an icon
                                // therefore comes back with a non-null iconSize holding an empty
                                // byte array.
                                ThumbnailViewData(
                                    thumbnail = thumbnail.toByteArray(),
                                    template = template.toThumbnailTemplate()
                                )
                            },
                            alignment = line.alignment.toAlignment()
                        )
                    }
                )
            },
            buttonOptions = cardViewData.buttonParams.toButtonOption(),
            recordSize = cardViewData.recordSize,
            shareFileType = cardViewData.shareFileType.toMimeType()
        ),
        name = name,
        records = recordsList.map { record ->
            SharedRecord(
                type = record.type.toMimeType(),
                content = record.content,
                uri = record.uri,
                extraData = record.extras.toByteArray()
            )
        },
        packageNames = packageNamesList,
        isReShare = isReShare,
        dataSize = dataSize,
        extrasData = extrasDataMap
    )
}

/**
 * Null content and uri become "", and null extraData becomes an empty ByteString.
 * ByteString.copyFrom copies the bytes, so later changes to extraData do not reach the message.
 */
internal fun SharedRecord.toProtoRecord(): ShareAttachment {
    return ShareAttachment.newBuilder()
        .setType(type.value)
        .setContent(content ?: "")
        .setExtras(ByteString.copyFrom(extraData ?: byteArrayOf()))
        .setUri(uri ?: "")
        .build()
}

/**
 * A null thumbnail is stored as empty bytes, and a null template as "".
 */
private fun ThumbnailViewData.toProtoThumbnail(): Icon {
    return Icon.newBuilder()
        .setThumbnail(ByteString.copyFrom(thumbnail ?: byteArrayOf()))
        .setTemplate(template?.value ?: "")
        .build()
}

/**
 * The two converters above in the form the share contracts call them.
 */
object ShareDataConverter {
    fun toProtoShareData(info: ShareDataInfo): ShareRequest = info.toProtoShareData()

    fun fromProtoShareData(request: ShareRequest): ShareDataInfo = request.fromProtoShareData()
}
