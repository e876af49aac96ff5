/*
 * Bundles what a PairContract needs from its caller for one NFC pairing: the role, scenario,
 * discovered peer and transport. It also holds lambdas that read or write state kept by the caller
 * (version, remote device id, KSC pair, phone-connection flag) or report results and cancellations
 * back. Contracts go through these lambdas instead of keeping that state themselves.
 * NfcSenderConfirmContract uses pairRole, disc, connection, business, animTask, shareStartDeferred
 * and onSenderConfirmResult.
 */
package interconnect.nfc.datasync

import device2.DeviceInfo2
import app.device5.CancelReason
import app.nfc.card.CardController
import app.nfc.model.AnimationStateSource
import nfc.result.NfcDiscResult
import nfc.share.contract.ConfirmResult
import nfc.share.contract.SenderStatus
import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo
import nfc.strategy.NfcEventPair
import nfc.strategy.NfcEventSender
import nfc.strategy.PairRole
import nfc.strategy.RelayProtocol
import nfc.touching.animation.NfcAnimTask
import com.oplus.interconnect.share.sdk.data.SharedData
import kotlinx.coroutines.Deferred
import ksc.KscPair
import scp.compat.ScpTransport

/**
 * As a data class, equals, hashCode and copy cover every property, and the function-typed
 * properties compare by reference. business is the only var, and leaving it null makes the sender
 * confirmation reject.
 */
data class PairOption(
    /**
     * 本机在配对中的角色
     */
    val pairRole: PairRole,
    /**
     * 当前应用场景
     */
    val nfcEvent: ActionHolder,

    /**
     * 转换用户场景
     */
    val transferRealNfcEvent: suspend (ActionHolder) -> ActionHolder,

    val connection: ScpTransport,

    /**
     * NFC 读取到的信息
     */
    val disc: NfcDiscResult,

    /**
     * 实际应该作为发送端还是接收端
     */
    val internalNfcEventRole: () -> NfcEventSender,

    /**
     * 需要排除的应用场景
     */
    val nfcExcludeEvent: List<ActionInfo>,

    val getMetisRelay: () -> RelayProtocol?,

    val setVersion: (Int) -> Unit,

    val getVersion: () -> Int,

    /**
     * 数据同步结果回调
     */
    val onDataSyncResult: (
        code: Int,
        action: ActionHolder, // 场景
        role: NfcEventSender, // 角色
        datasyncCode: Boolean,
        items: String,
    ) -> Unit,
    val onRemoteUserConfirm: (ConfirmResult) -> Unit,

    /**
     * 是否云账号一致
     */
    val accountEqualResult: (() -> Boolean)?,
    val getRemoteDeviceId: () -> ByteArray,
    // 设置对端设备id
    val setRemoteDeviceId: (ByteArray) -> Unit,

    val getPairedInternalNfcEvent: () -> ActionHolder,

    val setKscPacket: (KscPair) -> Unit,
    val getKscPacket: () -> KscPair?,
    val setNfcAccessory: (DeviceInfo2) -> Unit,
    val onShareCancel: (CancelReason, pair: PairContract) -> Unit,
    val setIsPhoneConnection: (isPhone: Boolean) -> Unit,
    val getIsPhoneConnection: () -> Boolean,
    val fetchAppStrategyResult: (ActionHolder, role: NfcEventSender) -> Boolean,

    val cancelPair: (CancelReason) -> Unit,

    val animTask: NfcAnimTask,

    val userConfirm: AnimationStateSource? = null,

    /*用于构造发送方确认*/
    var business: NfcEventPair? = null,

    val sharedDataReady: suspend () -> SharedData,

    val localSharedData: () -> SharedData,

    val shareStartDeferred: Deferred<Boolean>,

    val nfcCardViewManager: CardController,
    val onSenderConfirmResult: (SenderStatus) -> Unit,
    val onReceiverConfirmResult: (ConfirmResult) -> Unit

)
