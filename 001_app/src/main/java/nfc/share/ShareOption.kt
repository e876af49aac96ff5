/*
 * Bundles everything one share session needs: its coroutine scope, connection, session and device
 * ids, deferred results for data, slide, button and transfer, and a callback for each confirmation
 * step.
 */
package nfc.share

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import nfc.listeners.InteractResult
import nfc.listeners.SlideEvent
import nfc.share.contract.ConfirmResult
import nfc.share.contract.ReadyStatus
import nfc.share.contract.Role2
import nfc.share.contract.SenderStatus
import nfc.share.contract.TransferResult
import share.data.ShareDataInfo

/**
 * shareRole, isDeliver, deliverTime and sessionId are var, so they can be changed in place on the
 * shared instance after construction; deliverTime starts at Long.MAX_VALUE and shareRole at
 * UNKNOWN.
 */
data class ShareOption(
    val scope: CoroutineScope,
    var shareRole: Role2 = Role2.UNKNOWN,
    val connection: ShareConnection,
    val data: Deferred<Result<ShareDataInfo>>,
    var isDeliver: Boolean = false,
    var deliverTime: Long = Long.MAX_VALUE,
    var sessionId: Long,
    val deviceId: String,
    val slideResult: CompletableDeferred<Result<SlideEvent>>,
    val buttonClickResult: Deferred<Result<InteractResult>>,
    val transferResult: Deferred<Result<TransferResult>>,
    val onReadyConfirmResult: (ReadyStatus) -> Unit,
    val onSenderConfirmResult: (SenderStatus) -> Unit,
    val onReceiverConfirmResult: (Role2, ConfirmResult) -> Unit,
    val onTransferConfirmResult: (TransferResult) -> Unit
)
