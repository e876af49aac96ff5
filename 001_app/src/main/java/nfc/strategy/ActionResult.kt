/*
 * Carries the outcome of an NFC action, a success flag plus optional event, role, relay, share
 * data, error and response callback, along with a deferred that completes once share data encoding
 * finishes.
 */
package nfc.strategy

import android.os.Bundle
import app.share.ShareOperationEntity
import com.oplus.interconnect.share.sdk.data.SharedData
import kotlinx.coroutines.CompletableDeferred
import share.data.ShareDataInfo

/**
 * As a data class, equals and hashCode cover only constructor properties, so zoneData is left out;
 * the byte array takes part by reference, and shareDataInfo is mutable, so changing it changes the
 * hash.
 */
data class ActionResult(
    val result: Boolean,
    val pairNfcEvent: ActionHolder? = null,
    val nfcEventRole: NfcEventSender? = null,
    val remoteDeviceId: ByteArray = byteArrayOf(),
    val metisRelay: RelayProtocol? = null,
    val accountEqualResult: Boolean = false,
    val throwable: Throwable? = null,
    val nfcEventResponse: ((String, ByteArray, Bundle?) -> Boolean)? = null,
    val sharedData: SharedData? = null,
    var shareDataInfo: ShareDataInfo? = null,
    val encodeComplete: CompletableDeferred<Result<ShareDataInfo>> = CompletableDeferred(),
    val shareOperationEntity: ShareOperationEntity? = null){

    /** The shared zone data of the pair, attached when the result is handed on. */
    var zoneData: Any? = null

    /**
     * contentToString prints the device id bytes themselves rather than the array's identity.
     */
    override fun toString(): String {
        return "NfcPairResult(result=$result, pairNfcEvent=$pairNfcEvent, nfcEventRole=$nfcEventRole, remoteDeviceId=${remoteDeviceId.contentToString()}, metisRelay=$metisRelay, accountEqualResult=$accountEqualResult, throwable=$throwable, nfcEventResponse=$nfcEventResponse, sharedData=$sharedData, shareDataInfo=$shareDataInfo, encodeComplete=$encodeComplete, shareOperationEntity=$shareOperationEntity)"
    }
}
