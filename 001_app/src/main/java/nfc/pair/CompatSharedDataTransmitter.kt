/*
 * Moves one share payload between two paired devices over a raw SPP link. startListening opens the
 * link only in the provider role. Once the connection is accepted, it gets payloadReceiver and
 * completes connectionDeferred, which sendSharedData awaits before writing. In both directions a
 * message is one type byte followed by a serialized ScpWrapData, with 115 marking a data sync
 * request. Incoming sync data is turned back into SharedData and handed out once through
 * sharedDataChannel.
 */
package nfc.pair

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import app.codec.concatByteArrays
import app.hex.bytesToHex
import app.logging.TaggedLogger
import app.device5.ContentItem
import app.device5.DialogMessage
import app.device5.ScpWrapData
import app.device5.ShareInfo
import app.share.ShareOperationEntity
import app.share.support.ImageCompressUtils
import com.google.protobuf.ByteString
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.toSharedData
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.RawConnectionOptions
import com.oplus.pantaconnect.sdk.internal.scpCompat.RawConnectionReceiver
import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import nfc.strategy.PairRole
import share.ContextResolver as ShareContextResolver
import share.SharedCard

class CompatSharedDataTransmitter(internal val deviceName: String, internal val role: PairRole) {
    internal val logger = TaggedLogger("NFC-PAIR", "CompatSharedDataTransmitter")
    /**
     * The first valid sync message completes this. complete() on a finished deferred returns
     * false, so later messages never replace the first value.
     */
    internal val sharedDataChannel: CompletableDeferred<SharedData> = CompletableDeferred()
    /**
     * Holds the accepted raw connection. If accepting fails, this is completed exceptionally, so
     * await() in sendSharedData rethrows that failure instead of waiting forever.
     */
    internal val connectionDeferred: CompletableDeferred<RemoteRawConnection> = CompletableDeferred()
    internal val payloadReceiver = object: RawConnectionReceiver {
        override fun onPayloadReceive(data: ByteArray) {
            try {
                // A frame needs the type byte plus at least one body byte, so an empty or 1-byte
                // array is dropped.
                if (data.size <= 1) {
                    logger.warn("return invalid length")
                    return
                }
                logger.warn("onPayloadReceive: ${data.bytesToHex()}")
                val messageType = data[0]
                // message type byte of a data sync request
                if (messageType == 115.toByte()) {
                    // Strips the type byte: for a 10-byte frame, bytes 1 to 9 are parsed as
                    // ScpWrapData.
                    val sharedData =
                        ScpWrapData.parseFrom(data.copyOfRange(1, data.size)).toSharedData()
                    sharedDataChannel.complete(sharedData)
                    logger.warn("onSharedDataReceive: def=$sharedData")
                    return
                }
                logger.warnWithThrowable("unknown message type", null)
            } catch (e: Exception) {
                logger.error(
                    "parseSharedData error: ${e.message}",
                    null
                )
            }
        }
    }

    /**
     * Waits for an SPP connection from the peer when acting as provider.
     */
    fun startListening() {
        logger.warn("init")
        // Other roles open no connection in this method.
        if (role == PairRole.PROVIDER) {
            logger.warn("startBtServerListener")
            CompatScp.create().acceptRawConnection(
                RawConnectionOptions(
                    address = deviceName,
                    deviceType = DeviceType.PHONE,
                    connectionType = ConnectionType.SPP,
                    timeout = 5000L
                )
            ).thenAccept {
                logger.warn("acceptRawConnection: onConnected: $it")
                // The receiver is attached before the connection is published, so payloads are
                // handled from the moment sendSharedData can use the link.
                it.registerPayloadReceiver(payloadReceiver)
                connectionDeferred.complete(it)
            }.exceptionally {
                logger.error("acceptRawConnection exceptionally: $it", it)
                connectionDeferred.completeExceptionally(it)
                // Returning null satisfies exceptionally's function type; the failure itself
                // travels through connectionDeferred.
                null
            }
        }
    }

    suspend fun sendSharedData(
        entity: ShareOperationEntity
    ) {
        logger.warn("sendSharedData: $entity")
        // With no records, nothing is sent and no connection is awaited.
        if (entity.data.records.isEmpty()) {
            logger.error("sendSharedData null data", null)
            return
        }
        // Card building gets one second. On timeout, withTimeoutOrNull yields null, which
        // overwrites any card already on the data, and the payload then goes out without a dialog.
        entity.data.card = withTimeoutOrNull(1000L) {
            val cardLogger = TaggedLogger("NFC-PAIR", "CompatSharedCardLoader")
            // A new lazy is read at once, so the resolver runs on every call; its result is cast
            // to Context.
            val packageManager = (lazy(ShareContextResolver).value as Context).packageManager
            val appIcon: Bitmap? = try {
                val bitmap = packageManager.getApplicationInfo(entity.agent.packageName, 0)
                    .loadIcon(packageManager).toBitmap()
                cardLogger.warn("loadAppIcon, $bitmap")
                bitmap
            } catch (e: PackageManager.NameNotFoundException) {
                cardLogger.error("loadAppIcon error: " + e.stackTraceToString(), null)
                null
            }
            cardLogger.warn("loadThumbnail")
            val cardOptions = entity.cardOptions
            // positive and negative are not passed here, so the card keeps SharedCard's own values
            // for them.
            SharedCard(
                appIcon = appIcon,
                title = cardOptions.title,
                description = cardOptions.description,
                extraData = cardOptions.extraData.orEmpty()
            )
        }

        // Suspends until startListening's accept callback completes the deferred.
        val connection = connectionDeferred.await()
        logger.warn("sendSharedData: connection:$connection")
        // message type byte of a data sync request
        val payload = concatByteArrays(
            115.toByte(), buildSyncSharedDataPayload(entity.data)
        )
        connection.sendPayload(Payload(Payload.Type.BYTES, payload))
    }

    private fun buildSyncSharedDataPayload(data: SharedData): ByteArray {
        val card = data.card
        // The dialog part is optional: without a card, only ShareInfo is wrapped.
        val dialog = if (card != null) {
            DialogMessage.newBuilder()
                .setAppIcon(
                    ByteString.copyFrom(
                        ImageCompressUtils.compressToMaxSize(card.appIcon, Bitmap.CompressFormat.WEBP_LOSSY, 10)
                    )
                )
                .setTitle(card.title)
                .setDescription(card.description)
                .setPositive(card.positive)
                .setNegative(card.negative)
                .putAllExtraData(card.extraData)
                .build()
        } else {
            null
        }
        val shareInfo = ShareInfo.newBuilder()
            .setName(data.name)
            .addAllRecords(
                data.records.map { record ->
                    val extraData = record.extraData
                    ContentItem.newBuilder()
                        .setType(record.type.value)
                        .setContent(record.content)
                        .setUri(record.uri)
                        .setExtraData(if (extraData != null) ByteString.copyFrom(extraData) else ByteString.EMPTY)
                        .build()
                }
            )
            .addAllPackageNames(data.packageNames)
            .setIsReShare(data.isReShare)
            .build()
        val wrapBuilder = ScpWrapData.newBuilder()
        wrapBuilder.setData(shareInfo)
        if (dialog != null) {
            wrapBuilder.setCard(dialog)
        }
        val bytes = wrapBuilder.build().toByteArray()
        logger.warn("buildSyncSharedDataPayload: size=${bytes.size}")
        return bytes
    }

}
