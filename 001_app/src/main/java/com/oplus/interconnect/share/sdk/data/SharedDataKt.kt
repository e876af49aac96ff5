/*
 * Converts share payloads between the SDK's Kotlin data classes and the protobuf messages
 * ShareInfo, AppDialog, PackageSnapshot, ScpWrapData and CardMessage, and also gives a JSON byte
 * form through Gson. On the way out, SharedData.toSharedDataInternal builds a ShareInfo and hands
 * the card to SharedCard.toSharedCardPB3, which PNG-encodes its bitmaps through
 * Bitmap.toByteArrayFun. On the way in, ShareInfo.toShareData and ScpWrapData.toSharedData turn
 * icon bytes back into bitmaps through ImageCompressUtils. Nullable Kotlin fields become empty
 * strings, empty lists or default messages when written to protobuf builders.
 */
package com.oplus.interconnect.share.sdk.data

import android.graphics.Bitmap
import app.card.AppDialog
import app.card.CardMessage
import app.card.PackageSnapshot
import app.card.ShareInfo
import app.device5.ScpWrapData
import app.share.support.ImageCompressUtils
import com.google.gson.Gson
import com.google.protobuf.ByteString
import share.SharedCard
import java.io.ByteArrayOutputStream

/**
 * Gson reflects over every field of this object, the card included, and the resulting JSON text is
 * encoded as UTF-8.
 */
fun SharedData.toByteArray(): ByteArray {
    val gson = Gson()
    val jsonString = gson.toJson(this)
    return jsonString.toByteArray(Charsets.UTF_8)
}

/**
 * PNG is lossless, so the quality value of 100 has no effect; the returned bytes are a complete
 * PNG image.
 */
fun Bitmap.toByteArrayFun(): ByteArray {
    val stream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

/**
 * Each nested protobuf part goes through its own converter; titleAlignment passes through
 * String.toAlignment, so unknown text becomes CENTER.
 */
fun CardMessage.toCardOptions(): CardOptions {
    val message = this
    return CardOptions(
        cardType = message.type.toCardType(),
        title = message.title,
        description = message.description,
        buttonOptions = message.buttonParams.toButtonOption(),
        cardContent = message.cardContentParams.toCardContent(),
        thumbnail = message.thumbnailContentParams.toThumbnailContent(),
        extraData = message.extrasMap,
        titleAlignment = message.titleAlignment.toAlignment()
    )
}

/**
 * The result has no card; each record's extras message is stored as its serialized protobuf bytes,
 * and its uri is copied as well.
 */
fun PackageSnapshot.toData(): SharedData {
    val snapshot = this
    return SharedData(
        name = snapshot.name,
        records = snapshot.recordsList.map {
            SharedRecord(it.type.toMimeType(), it.content, it.uri, it.extras.toByteArray())
        },
        packageNames =  snapshot.packageNamesList,
        extrasData = snapshot.extrasDataMap
    )
}

/**
 * Both icons are decoded from their byte fields; records are not read here and stay at the empty
 * default.
 */
fun ShareInfo.toShareData(): SharedData {
    val info = this
    val appIcon = ImageCompressUtils.byteArrayToBitmap(info.card.appIcon.toByteArray())
    val thumbnail = ImageCompressUtils.byteArrayToBitmap(info.card.thumbnail.toByteArray())
    val card = SharedCard(
        appIcon, thumbnail, info.card.title,
        info.card.description,
        info.card.positive,
        info.card.negative,
        info.card.extraDataMap
    )
    return SharedData(
        card,
        name = info.name,
        shareName = info.shareName,
        extrasData = info.extrasDataMap,
        isReShare = info.isReShare,
        packageNames = info.packageNamesList
    )
}

/**
 * A null bitmap is written as an empty ByteString, and a null description as an empty string.
 */
fun SharedCard.toSharedCardPB3():  AppDialog {
    val card = this

    return AppDialog.newBuilder()
        .setAppIcon(card.appIcon?.let { ByteString.copyFrom(it.toByteArrayFun()) }  ?: ByteString.copyFrom(ByteArray(0)))
        .setThumbnail(card.thumbnail?.let { ByteString.copyFrom(it.toByteArrayFun()) } ?: ByteString.copyFrom(ByteArray(0)))
        .setTitle(card.title)
        .setDescription(card.description ?: "")
        .setPositive(card.positive)
        .setNegative(card.negative)
        .putAllExtraData(card.extraData)
        .build()
}

/**
 * An empty icon field gives a null bitmap rather than being decoded, which matches the empty bytes
 * written for a missing bitmap.
 */
fun ScpWrapData.toSharedData(): SharedData {
    val wrapData = this
    return SharedData(
        name = wrapData.data.name,
        card = SharedCard(
            appIcon = if (!wrapData.card.appIcon.isEmpty)ImageCompressUtils.byteArrayToBitmap(wrapData.card.appIcon.toByteArray()) else null,
            thumbnail = if (!wrapData.card.thumbnail.isEmpty) ImageCompressUtils.byteArrayToBitmap(wrapData.card.thumbnail.toByteArray()) else null,
            title = wrapData.card.title,
            description = wrapData.card.description,
            positive = wrapData.card.positive,
            negative = wrapData.card.negative,
            extraData = wrapData.card.extraDataMap,
        ),
        records = wrapData.data.recordsList.map { it.toSharedRecord() },
        packageNames = wrapData.data.packageNamesList,
        isReShare = wrapData.data.isReShare,
        extrasData = wrapData.data.extrasDataMap,
    )
}

/**
 * Only the card, names, re-share flag and package names are written; a null card becomes an empty
 * AppDialog and null strings or lists become empty ones.
 */
fun SharedData.toSharedDataInternal(): ShareInfo {
    val data = this
    return ShareInfo.newBuilder()
        .setCard(data.card?.let { it.toSharedCardPB3() } ?: AppDialog.newBuilder().build())
        .setName(data.name ?: "")
        .setShareName(data.shareName ?: "")
        .setIsReShare(data.isReShare)
        .addAllPackageNames(data.packageNames ?: emptyList())
        .build()
}
