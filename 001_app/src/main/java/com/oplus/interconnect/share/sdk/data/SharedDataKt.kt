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
 * Gson serialises every field of this object by reflection, and the JSON text is encoded as UTF-8
 * bytes.
 */
fun SharedData.toByteArray(): ByteArray {
    val gson = Gson()
    val jsonString = gson.toJson(this)
    return jsonString.toByteArray(Charsets.UTF_8)
}

fun Bitmap.toByteArrayFun(): ByteArray {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 has no effect on the output.
    this.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

fun CardMessage.toCardOptions(): CardOptions {
    val p = this
    return CardOptions(
        cardType = p.type.toCardType(),
        title = p.title,
        description = p.description,
        buttonOptions = p.buttonParams.toButtonOption(),
        cardContent = p.cardContentParams.toCardContent(),
        thumbnail = p.thumbnailContentParams.toThumbnailContent(),
        extraData = p.extrasMap,
        titleAlignment = p.titleAlignment.toAlignment()
    )
}

fun PackageSnapshot.toData(): SharedData {
    val r = this
    return SharedData(
        name = r.name,
        records = r.recordsList.map {
            SharedRecord(it.type.toMimeType(), it.content, it.uri, it.extras.toByteArray())
        },
        packageNames =  r.packageNamesList,
        extrasData = r.extrasDataMap
    )
}

fun ShareInfo.toShareData(): SharedData {
    val v = this
    val appIcon = ImageCompressUtils.byteArrayToBitmap(v.card.appIcon.toByteArray())
    val thumbnail = ImageCompressUtils.byteArrayToBitmap(v.card.thumbnail.toByteArray())
    val card = SharedCard(
        appIcon, thumbnail, v.card.title,
        v.card.description,
        v.card.positive,
        v.card.negative,
        v.card.extraDataMap
    )
    // ShareInfo carries no records here, so records keeps its empty default.
    return SharedData(
        card,
        name = v.name,
        shareName = v.shareName,
        extrasData = v.extrasDataMap,
        isReShare = v.isReShare,
        packageNames = v.packageNamesList
    )
}

fun SharedCard.toSharedCardPB3():  AppDialog {
    val card = this

    // Protobuf setters reject null, so a missing image becomes empty bytes and a missing
    // description becomes an empty string.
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

fun ScpWrapData.toSharedData(): SharedData {
    val m = this
    return SharedData(
        name = m.data.name,
        card = SharedCard(
            appIcon = if (!m.card.appIcon.isEmpty)ImageCompressUtils.byteArrayToBitmap(m.card.appIcon.toByteArray()) else null,
            thumbnail = if (!m.card.thumbnail.isEmpty) ImageCompressUtils.byteArrayToBitmap(m.card.thumbnail.toByteArray()) else null,
            title = m.card.title,
            description = m.card.description,
            positive = m.card.positive,
            negative = m.card.negative,
            extraData = m.card.extraDataMap,
        ),
        records = m.data.recordsList.map { it.toSharedRecord() },
        packageNames = m.data.packageNamesList,
        isReShare = m.data.isReShare,
        extrasData = m.data.extrasDataMap,
    )
}

/**
 * Only the card, names, re-share flag and package names are written; records and extrasData are
 * not. A null card becomes an empty default AppDialog.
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
