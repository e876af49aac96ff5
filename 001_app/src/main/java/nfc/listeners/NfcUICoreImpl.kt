/*
 * Turns pairing and sharing events into dialogs, toasts and seedling cards by building intents
 * through an NfcEventUIProcessor and starting a service with each one. Most methods pick a numeric
 * card or error sub-type from the ordinal of the event's action, and sometimes the device role,
 * and hand it to the shared processor. Methods that need the user's reply build their own
 * processor, whose callback reacts to event names such as "onConfirm" and "onCancel".
 * showSenderCancelConfirmSeedlingCard suspends until that callback completes a deferred.
 * pausePairing stores a cancel choice in preferences, and later calls then show only a toast.
 */
package nfc.listeners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.nfc.model.PromptResult
import app.share.support.ImageCompressUtils
import app.share.support.SuperTouchPreferences
import app.proto.PantaUtils
import com.oplus.interconnect.nfc.processor.NfcEventUIProcessor
import com.oplus.interconnect.nfc.ui.seedling.CardInfoData
import com.oplus.peldato.nfc.ui.NfcSettingsActivity
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal
import di.definition.DefinitionException
import interconnect.share.DeviceStateChecker
import app.logging.TaggedLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nfc.error.NfcPairException
import nfc.seedling.SeedlingAction
import nfc.statistics.NfcStatistics
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender

internal class NfcUICoreImpl : NfcSeedlingService {

    private val TAG = TaggedLogger("NFC-UI", "NfcUICore")

    /**
     * Resolved from the container's root scope on first use, and throws DefinitionException if no
     * Context is registered; here only the settings launch in pausePairing reads it.
     */
    private val context: Context by lazy {
        ServiceContainer.container.rootScope.resolveOrNull(Context::class.java) as Context?
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    /**
     * IO-dispatcher scope for showSenderConnectErrorSeedlingCard, so that method returns before
     * the state check and error display run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val deviceType = PantaUtils.getDeviceType()

    /**
     * Value written under "always_cancel" once the user cancels the empty-share card; pausePairing
     * compares against it to skip the card.
     */
    private val alwaysCancelFlag = 1

    /**
     * Shared processor with a no-op result callback, for calls that need no user reply.
     */
    private val processor = NfcEventUIProcessor { _, _ -> }

    override fun start() {
        TAG.warn("showIosFrontConditionDialog")
        processor.context.startService(
            processor.createDialogIntent(
                "com.oplus.peldato.NFC.dialog.iosShareBt"
            )
        )
    }

    override fun stop() {
        processor.showSeedingCard(19)
    }


    override fun cancel() {
        TAG.warn("showNfcRetryToast")
        processor.context.startService(processor.createDialogIntent("com.oplus.peldato.NFC.toast.retry"))
    }

    override fun setDeviceType(deviceType: DeviceType2) {
        TAG.warn("showFrontConditionDialog")
        processor.showErrorDialog(deviceType.value, false)
    }

    override fun setEnabled(enabled: Boolean) {
        TAG.warn("showFrontConditionDialogForPad")
        processor.showErrorDialog(DeviceType2.ALL.value, enabled)
    }

    override fun addOptions(options: NfcSeedlingCardOptions) {
        TAG.warn("showConnectErrorSeedlingCard：$options")
        val event = options.event
        // Role ordinal picks the column and action ordinal the row: role 0 gives 7 for actions 0
        // and 3–6 and 9 for 1–2, while role 1 gives 6 and 8. For example, role 1 with action
        // ordinal 2 shows connect error 8. Any other ordinal throws NoWhenBranchMatchedException,
        // imported here as IllegalStateSignal.
        val subType = when (options.role.ordinal) {
            0 -> {
                when (event.action.ordinal) {
                    0, 3, 4, 5, 6 -> 7
                    1, 2 -> 9
                    else -> throw IllegalStateSignal()
                }
            }

            1 -> {
                when (event.action.ordinal) {
                    0, 3, 4, 5, 6 -> 6
                    1, 2 -> 8
                    else -> throw IllegalStateSignal()
                }
            }

            else -> throw IllegalStateSignal()
        }

        processor.showConnectError(subType)
    }

    override fun reset() {
        TAG.warn("cancelAnimation")
        // Sends an empty bundle, since the cancel action needs no extras.
        processor.context.startService(
            processor.createDialogIntent(Bundle(), "com.oplus.peldato.NFC.animationCancel")
        )
    }


    override fun updateOptions(options: NfcSeedlingCardOptions) {
        TAG.warn("showTimeoutSeedlingCard: $options")
        val event = options.event
        val actionType = event.action
        // Game invitation and empty actions return before any card is built, logged as a warning
        // with no throwable.
        when(actionType){
            ActionType.GAME_INVITATION,ActionType.EMPTY_ACTION -> {
                TAG.warnWithThrowable("ignore action : ${event.action}", null)
                return
            }
            else -> {}
        }
        // Action ordinal 0 maps to 1, 1 and 2 to 9, 3 and 4 to 2, and anything else falls back to
        // 1, so ordinal 6 also gives 1.
        val businessType = when (actionType.ordinal) {
            0 -> 1
            1, 2 -> 9
            3, 4 -> 2
            else -> 1
        }

        val seedlingCardData = CardInfoData(
            seedlingCardType = 13,
            type = businessType
        )

        processor.context.startService(
            processor.createDialogIntent(
                Bundle().apply {
                    // "seedingCardData" is the key every card-showing method here uses for the
                    // parcelled CardInfoData.
                    putParcelable("seedingCardData", seedlingCardData)
                },
                "com.oplus.peldato.NFC.seedingCard"
            )
        )
    }

    override fun pausePairing() {
        TAG.warn("showEmptyShareSeedlingCard: ")
        val preferences = SuperTouchPreferences.getPreferences(SuperTouchPreferences.context)
        // A missing key reads as 0, so the card keeps appearing until the user has cancelled it
        // once.
        val always_cancel = preferences.getInt("always_cancel", 0)
        // When the stored flag matches, only the empty-share toast intent is sent, with no card or
        // callback.
        if (always_cancel == alwaysCancelFlag) {
            TAG.warn("showEmptyShareSeedlingCard: user set always cancel ,return")
            processor.context.startService(
                processor.createDialogIntent("com.oplus.peldato.NFC.toast.share_empty")
            )

            return
        }
        // This local processor shadows the field so its callback can act on the reply. "onCancel"
        // stores the flag that triggers the early return above. "onConfirm" opens the settings
        // activity.
        val processor = NfcEventUIProcessor { eventName, extras ->
            TAG.warn("showEmptyShareSeedlingCard result: $eventName, bundle=$extras")
            if (eventName == "onCancel") {
                SuperTouchPreferences.getPreferences(SuperTouchPreferences.context).edit().putInt("always_cancel", alwaysCancelFlag).apply()
            } else if (eventName == "onConfirm") {
                val intent = Intent(context, NfcSettingsActivity::class.java)
                intent.setPackage("com.heytap.accessory")
                intent.setAction("com.oplus.peldato.action.NFC.SETTINGS")
                // The flag lets startActivity work when the resolved Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

        }
        val action = SeedlingAction.PHONE_PHONE
        if (!listOf(1, 3, 4, 2, 17, 18).contains(17)) {
            processor.logger.debug("unsupported Common type: 17")
        } else {
            // Card type 17 carries an empty remote name and the phone-to-phone action.
            val seedlingCardData = CardInfoData(
                seedlingCardType = 17,
                remoteName = "",
                action = action,
            )

            processor.context.startService(
                processor.createDialogIntent(
                    Bundle().apply {
                        putParcelable("seedingCardData", seedlingCardData)
                    },
                    "com.oplus.peldato.NFC.seedingCard"
                )
            )
        }
    }

    override fun resumePairing() {
        processor.showSeedingCard(20)
    }

    override fun showSenderConnectErrorSeedlingCard(options: NfcSeedlingCardOptions) {
        TAG.warn("showSenderConnectErrorSeedlingCard：${options}")
        scope.launch {
            // Ordinal 0 gives 1, and 3 or 4 gives 2. For 1 or 2 the result depends on
            // DeviceStateChecker: 4 when enabled, 3 otherwise. Ordinals 5 and 6 are logged as
            // ignored but still show 1. Other ordinals throw inside the coroutine, not to the
            // caller.
            val subType = when (options.event.action.ordinal){
                0 -> 1

                1, 2 -> {
                    if (DeviceStateChecker.isStateEnabled()) {
                        4
                    } else {
                        3
                    }
                }

                3, 4 -> 2
                5, 6 -> {
                    TAG.warnWithThrowable("ignore nfc event: ${options.event.action}", null)
                    1
                }

                else -> throw IllegalStateSignal()
            }

            processor.showConnectError(subType)
        }
    }

    override fun unregister(options: NfcSeedlingCardOptions) {
        TAG.warn("showFailureSeedlingCard: $options")
        // Ordinals 0, 3 and 4 show card 5 with the remote device name. 1 and 2 show 10 for the
        // sender role and 11 otherwise. 5 and 6 only log an error. As a statement, this when does
        // nothing for any other ordinal.
        when (options.event.action.ordinal) {
            0, 3, 4 -> {
                val deviceName = options.deviceName
                processor.showSeedingCardWithName(5,deviceName)
                TAG.warn("show failure seeding card, remote device name: $deviceName")
            }

            1, 2 ->{
                val isSender = options.role == NfcEventSender.SENDER
                val cardType = if (isSender) {
                    10
                } else {
                    11
                }
                processor.showSeedingCard(cardType)
                TAG.warn("show cancel seeding card, isSender: $isSender")
            }

            5, 6 -> {
                TAG.error("function should not be there", null)
            }

        }
    }

    override suspend fun showSenderCancelConfirmSeedlingCard(options: NfcSeedlingCardOptions): Result<PromptResult> {
        TAG.warn("showSenderCancelConfirmSeedlingCard: $options")
        // The callback below completes this deferred, and the method suspends on it at the end, so
        // the result reflects the user's choice.
        val channel  = CompletableDeferred<Result<PromptResult>>()
        val processor = NfcEventUIProcessor { eventName, extras ->
            TAG.warn("showSenderCancelConfirmSeedlingCard result: $eventName, bundle=$extras")
            // Only these three event names complete the deferred; any other name leaves the caller
            // suspended.
            when (eventName) {
                "onConfirm" -> {
                    // Records the sender result for statistics before resuming the caller with
                    // AGREE.
                    nfc.statistics.AcLogHelper.cardSenderResult = 1
                    channel.complete(Result.success(PromptResult.AGREE))
                }

                "onCancel" -> {
                    channel.complete(Result.success(PromptResult.REJECT))
                }
                "onSeedlingTimeOut" -> {
                    channel.complete(Result.success(PromptResult.TIMEOUT))
                }
            }
        }
        val event = options.event
        // Ordinal 5, and any ordinal not listed, sends no card, so the final await resumes only if
        // a matching callback arrives.
        when(event.action.ordinal){
            0, 3, 4 -> {
                processor.showSeedingCardWithName(7,options.deviceName)
            }

            1 -> {
                processor.showSeedingCardForDevice(2,event.fileCount,options.deviceName)
            }

            2 -> {
                processor.showSeedingCardForDevice(1,event.fileCount,options.deviceName)
            }

            6 -> {
                val card = options.card
                // Without an app icon the method returns a failure with error code 0 at once,
                // before anything is shown or awaited.
                if (card?.appIcon == null) {
                    val errorCode = 0
                    val errorMsg = "link share but appIcon empty"
                    return Result.failure(NfcPairException(errorCode,errorMsg))
                }
                val icon = card.appIcon
                // The account name comes from the card's extra data and falls back to the device
                // name when absent.
                val accountName = card.extraData["account_name"] ?: options.deviceName
                val action = SeedlingAction.PHONE_PHONE

                processor.logger.warn("showGameInvitationSeedlingCard, type=16, appIcon=${icon}, remoteName=${accountName}, action=${action}")
                processor.context.startService(
                    processor.createDialogIntent(
                        Bundle().apply {
                            putParcelable(
                                "seedingCardData", CardInfoData(
                                    seedlingCardType = 16,
                                    remoteName = accountName,
                                    action = action,
                                    appIcon = ImageCompressUtils.compressToMaxSize(icon,
                                        android.graphics.Bitmap.CompressFormat.WEBP_LOSSY, 10)
                                )
                            )
                        },
                        "com.oplus.peldato.NFC.seedingCard"
                    )
                )
            }
        }
        return channel.await()
    }

    override fun finish() {
        TAG.warn("cancelSeedlingCard")
        processor.logger.warn("cancelSeeding")
        // Sends an empty bundle with the cancel-seeding action to dismiss the current card.
        processor.context.startService(
            processor.createDialogIntent(
                Bundle(),
                "com.oplus.peldato.NFC.cancelSeeding"
                )
        )
    }

    /**
     * Concurrent release calls on the same instance run one at a time; each sends the stop-service
     * action.
     */
    @Synchronized
    override fun release() {
        TAG.warn("release")
        processor.logger.warn("stop ui service")
        processor.context.startService(
            processor.createDialogIntent(
                Bundle(),
                "com.oplus.peldato.NFC.stopService"
            )
        )
    }


}
