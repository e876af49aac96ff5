/*
 * Routes peer payloads that arrive during NFC pairing to the pair contract that owns their message
 * type, and runs one pairing session from start to cleanup. startContract builds contractList from
 * the check provider, launches StartContractCoroutine in the caller's scope and registers a
 * cancellation handler. receivePayload reads contractList and currentContract to decide whether a
 * packet is consumed at once, waits for the active contract to finish, or is dropped. On success
 * the paired device is saved, any exception is mapped to a failed Result, and the finally block
 * resets the shared fields so the next run starts empty.
 */
package nfc.pair

import app.device5.CancelReasonMessage
import app.device6.DeviceHelper
import app.hex.bytesToHex
import app.hex.maskIdentifier
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpReceivePayload
import com.oplus.pantaconnect.sdk.internal.scpCompat.SharePairDeviceInfo
import connectivity.CheckProvider
import connectivity.ConnectionChecker
import interconnect.nfc.datasync.KscNegotiationContract
import interconnect.nfc.datasync.NfcDataSyncContract
import interconnect.nfc.datasync.NfcPairInitContract
import interconnect.nfc.datasync.NfcReceiverConfirmContract
import interconnect.nfc.datasync.NfcSenderConfirmContract
import interconnect.nfc.datasync.PairContract
import interconnect.nfc.datasync.PairOption
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import message.KscAuthMessageType
import message.KscKeyMessageType
import message.KscSessionMessageType
import message.MessagePacket
import message.NfcMessageType
import message.ReceiverConfirmMessageType
import message.SenderConfirmMessageType
import nfc.error.NfcPairException
import nfc.error.PairTimeoutNfcException
import nfc.error.UserCancelNfcException
import nfc.error.UserRejectNfcException
import nfc.result.NfcDiscResult
import nfc.share.contract.ConfirmResult
import nfc.strategy.NfcEventSender
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class NfcPairContractProxy(pairConfig: CheckProvider) {

  private val pairConfig: CheckProvider = pairConfig

  internal val logger = TaggedLogger("NFC-PAIR", "NfcDataContractProxy")

  /**
   * Pairs the contract in progress with a deferred that completes when it finishes; Volatile so
   * receivePayload, running outside startContract, sees the latest pair.
   */
  @Volatile
  internal var currentContract = Pair<PairContract?, CompletableDeferred<Boolean>>(null, CompletableDeferred())

  internal var contractList: List<PairContract> = emptyList()

  internal val contractRunning = AtomicBoolean(false)

  internal var cancelHandler: NfcPairCancellation? = null

  suspend fun receivePayload(payload: CompatScpReceivePayload) {
    // Both fields are read once, so every check in this call uses the same view even if
    // startContract's finally resets them meanwhile.
    val currentContractList = contractList
    val (contract, activeChannel) = currentContract
    if (currentContractList.isEmpty()) {
      logger.error("receivePayload: currentContractList is empty return", null)
      return
    }

    val packet = try {
      DeviceHelper.parseScpPayload(payload)
    } catch (e: NfcPairException) {
      logger.error("receivePayload error: $e", null)
      return
    } catch (e: InvalidProtocolBufferException) {
      logger.error("receivePayload error: $e", null)
      return
    }
    // message type 114 is a cancel message from the peer
    if (packet.messageType == 114.toByte()) {
      // A cancel packet is acted on only while a run has registered cancelHandler; otherwise it is
      // just logged and dropped. An exception from parseFrom propagates to the caller.
      cancelHandler?.let {
        val cancelMessage = CancelReasonMessage.parseFrom(packet.payload)
        ServiceLogger.logInfo(
          "NFC-PAIR NfcPairCancellation",
          "receiveCancelMessage, reason: ${cancelMessage.cancelReason}"
        )
        it.onCancelled(cancelMessage.cancelReason)
      }
      logger.warn("receivePayload: cancel message return")
      return
    } else {
      logger.warn("receivePayload: packet=$packet")
    }

    val matchedContract = packet.findMatchedContract(currentContractList)
    if (matchedContract == null) {
      logger.error("receivePayload: cannot find matched contract. contractList=$currentContractList", null)
      return
    }
    // -1 when no contract is active, so any matched contract counts as later. With list [init,
    // dataSync, senderConfirm] and dataSync current (index 1), a packet matching init (0) is
    // dropped as stale, and one matching senderConfirm (2) waits.
    val currentIndex = contract?.let { currentContractList.indexOf(it) } ?: -1
    val matchIndex = currentContractList.indexOf(matchedContract)
    logger.warn(
      "receivePayload: matchedContract=${matchedContract.name}, index=$matchIndex. " +
          "currentContract=${contract?.name}, index=$currentIndex"
    )
    if (contract != matchedContract) {
      if (currentIndex >= matchIndex) {
        logger.error("receivePayload: current contract receive previous payload", null)
        return
      }
      // wait for the current contract to finish before handing the packet to the later one
      logger.warn("receivePayload: waiting for current contract complete")
      // Suspends until the current contract's deferred completes, then continues only if it
      // completed with true; false returns here. If the deferred completed exceptionally, await or
      // getCompleted rethrows to the caller.
      if (!(activeChannel.isActive && activeChannel.await()) && !activeChannel.getCompleted()) {
        return
      }
    } else {
      logger.warn("receivePayload: current contract matched, consume now")
      // checkAvailable gates delivery; a packet for an unavailable contract is silently discarded.
      if (matchedContract.checkAvailable()) {
        matchedContract.onPacketReceived(packet)
      }
      return
    }
    if (matchedContract.checkAvailable()) {
      matchedContract.onPacketReceived(packet)
    } else {
      logger.warnWithThrowable("receivePayload: matchedContract not ready", null)
    }
  }

  /**
   * Ack packets are checked first: index 1 with type 7, or any other index with type 0, goes to
   * the init contract, and other acks fall through to the type lookups. A type present in several
   * enums goes to the first group tested. Each branch returns the first contract of that class in
   * the list, or null if the list has none.
   */
  private fun MessagePacket.findMatchedContract(
    currentContractList: List<PairContract>
  ): PairContract? {
    //pair contract
    if (ack) {
      when (index) {
        1 -> if (messageType == 7.toByte()) {
          return currentContractList.filterIsInstance<NfcPairInitContract>().firstOrNull()
        }

        else -> if (messageType == 0x00.toByte()) {
          return currentContractList.filterIsInstance<NfcPairInitContract>().firstOrNull()
        }
      }
    }
    if (NfcMessageType.entries.any { it.value == messageType }) {
      return currentContractList.filterIsInstance<NfcDataSyncContract>().firstOrNull()
    }
    if (SenderConfirmMessageType.entries.any { it.value == messageType }) {
      return currentContractList.filterIsInstance<NfcSenderConfirmContract>()
        .firstOrNull()
    }
    if (ReceiverConfirmMessageType.entries.any { it.value == messageType }) {
      return currentContractList.filterIsInstance<NfcReceiverConfirmContract>()
        .firstOrNull()
    }
    // The combined KSC session, key and auth values are rebuilt on every call.
    val allKscAType =
      KscSessionMessageType.entries.map { it.value } + KscKeyMessageType.entries.map { it.value } +
          KscAuthMessageType.entries.map { it.value }
    if (messageType in allKscAType) {
      return currentContractList.filterIsInstance<KscNegotiationContract>()
        .firstOrNull()
    }

    return null
  }


  /**
   * The cast fails for any other disc type; because startContract calls this inside its try, that
   * exception becomes a failed Result.
   */
  fun savePairDevice2(option: PairOption) {
    val scanDisc = option.disc as NfcDiscResult.OplusNfcDiscResult
    val pairKey = option.getKscPacket()
    val device = SharePairDeviceInfo(
      option.getRemoteDeviceId(),
      scanDisc.btMacAddress,
      ConnectionType.SPP_INSECURE,
      pairKey?.kscAlias.bytesToHex(),
      option.accountEqualResult?.invoke() == true,
      scanDisc.deviceType.value
    )
    // An empty hex alias, such as when there is no KSC packet, skips saving entirely.
    if (device.kscAlias.isEmpty()) {
      // no KSC alias, nothing to save
      return
    }
    logger.warn(
      "savePairDevice: remoteDeviceId:${device.remoteDeviceId.contentToString()}," +
          " add:${device.address.maskIdentifier()}"
    )
    CompatScp.create().savePairDevice(device)
  }

  suspend fun startContract(option: PairOption, lifecycleScope: CoroutineScope): Result<Boolean> {
    return try {
      logger.warn("startContract, version:${option.getVersion()}")
      // Marks a run active for readers of contractRunning; finally clears it.
      contractRunning.compareAndSet(false, true)
      // A fresh contract list is created for each run, so receivePayload only matches this run's
      // contracts.
      contractList = pairConfig.createChecks()
      val contractCoroutine = lifecycleScope.async {
        StartContractCoroutine(
          option,
          this@NfcPairContractProxy,
          lifecycleScope
        ).start()
      }
      // Assigned after the coroutine is launched, so a cancel packet arriving before this line
      // finds no handler and is only logged.
      cancelHandler = NfcPairCancellation(
        option.connection,
        PairingJobHandler(this, option, contractCoroutine)
      )
      // Rethrows any failure of the contract coroutine, including cancellation, into the catch
      // below.
      contractCoroutine.await()
      savePairDevice2(option)
      Result.success(true)
    } catch (e: Exception) {
      handleStartContractError(option, e)
    } finally {
      logger.warn("finally")
      cancelHandler = null
      contractRunning.compareAndSet(true, false)
      // A new deferred replaces the old one, so the next run's waiting logic never sees the
      // previous run's completion.
      currentContract = Pair(null, CompletableDeferred())
      contractList = emptyList()
    }
  }

  /**
   * Cancellation becomes UserCancelNfcException. A timeout during sender confirmation becomes a
   * cancel and during receiver confirmation a reject, and any other timeout or exception is
   * returned unchanged. kotlinx's CancellationException is this same JVM class, so coroutine
   * cancellation lands in the first branch.
   */
  private fun handleStartContractError(option: PairOption, exception: Exception): Result<Boolean> {
    logger.warn("catch exception: ${exception.message}")
    when (exception) {
      is CancellationException -> {
        return Result.failure(UserCancelNfcException())
      }

      is PairTimeoutNfcException -> {
        val currentContractPair = currentContract
        val currentContract = currentContractPair.first
        logger.warn("update Ui after nfc pair time out")
        // The remote timeout result is sent to the UI before the failure is returned, and only
        // when the local role is sender while the receiver-confirm step was active.
        if (currentContract is NfcReceiverConfirmContract
          && option.internalNfcEventRole() == NfcEventSender.SENDER
        ) {
          //update ui.
          option.onRemoteUserConfirm.invoke(ConfirmResult.RECEIVER_CARD_TIME_OUT)
        }

        return Result.failure(
          when (currentContract) {
            is NfcSenderConfirmContract -> UserCancelNfcException("sender timeout cancel")
            is NfcReceiverConfirmContract -> UserRejectNfcException("receiver timeout reject")
            else -> exception
          }
        )
      }

      else -> {
        //do nothing
      }
    }
    return Result.failure(exception)
  }
}
