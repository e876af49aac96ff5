/*
 * Shows the receiver's card for at most 61 seconds and turns the pressed button into an
 * InteractResult that completes receiveFlow. Accept and exchange also mark NfcShareCache as done,
 * cancel the permission animation and register progress callbacks, and ShareState.state is set per
 * outcome. Both a timeout and a ShareBaseException end as RECEIVER_SHOW_CARD_TIME_OUT.
 */
package nfc.share

import app.nfc.card.CardButton
import app.nfc.card.CardViewData
import kotlinx.coroutines.withTimeoutOrNull
import nfc.listeners.InteractResult
import nfc.statistics.ShareState
import share.error.ShareBaseException
import share.error.ShareContractException

internal suspend fun (NfcShare).receiverUserEntryCoroutine(cardData: CardViewData, showNoLabelFoundView: Boolean) {
    // Properties are read once into locals so every branch uses the same instances.
    val transferManager = transferManager
    val cardController = cardController
    val receiveFlow = receiveFlow
    val logger = logger
    try {
        // withTimeoutOrNull yields null after 61000 ms instead of throwing, and getOrThrow turns a
        // failed showCard result into an exception.
        val cardResult = withTimeoutOrNull(
            61000L,
        ) {
            cardController.showCard(
                isSender = false,
                cardViewData = cardData,
                showNoLabelFoundView = showNoLabelFoundView,
            ).getOrThrow()
        }
        // A null result means the timeout fired, so state is set to 3 and a ShareContractException
        // with code 1002 is raised.
        if (cardResult == null) {
            ShareState.state = 3
            throw ShareContractException(
                1002,
                "receiver show card time out!",
            )
        }
        logger.warn(
            "receiverUserEntry, showNfcCard with in 61000 ",
        )
        when (cardResult.operationResult.button) {
            CardButton.AGREE -> {
                logger.warn(
                    "receiverUserEntry, receiver agree! permissionDialogFlag:${isPermissionShowing}",
                )
                // receiveFlow is completed before progress callbacks are registered, unlike in the
                // exchange branch.
                receiveFlow.complete(Result.success(InteractResult.ACCEPT))
                NfcShareCache.cardDone = true
                cancelPermissionAnimation()

                transferManager.registerProgressCallback(this@receiverUserEntryCoroutine)

                ShareState.state = 0
            }
            CardButton.REJECT -> {
                logger.warn("receiverUserEntry, receiver reject!")
                receiveFlow.complete(Result.success(InteractResult.REJECT))
            }
            CardButton.OPEN_OTHER_APP -> {
                logger.warn(
                    "receiverUserEntry, receiver exchange! permissionDialogFlag:${isPermissionShowing}",
                )
                // Exchange also marks the cache initialized and registers progress callbacks
                // before completing receiveFlow.
                NfcShareCache.initialized = true
                NfcShareCache.cardDone = true
                cancelPermissionAnimation()

                transferManager.registerProgressCallback(this@receiverUserEntryCoroutine)
                receiveFlow.complete(Result.success(InteractResult.EXCHANGE))
                ShareState.state = 2
            }
            // These buttons change neither receiveFlow nor ShareState here.
            CardButton.CHANGE_STATE -> {}
            CardButton.SEEDLING_FAIL_JUMP -> {}
            CardButton.RESEARCH -> {}
            CardButton.HELP_CALL -> {}
            CardButton.AUTH_SERVICE_ERROR -> {}
            CardButton.AUTHORIZE -> {}
            CardButton.NO_LABEL_ISSUES -> {}
            CardButton.NO_LABEL_HELPER -> {}
            CardButton.TIME_OUT -> {
                logger.warn("receiverUserEntry, receiver card time out !")
                receiveFlow.complete(Result.success(InteractResult.RECEIVER_SHOW_CARD_TIME_OUT))
                ShareState.state = 3
            }
            CardButton.AGREEMENT -> {}
            CardButton.AGREE_AND_OPEN -> {}
            else -> {}
        }
    } catch (e: ShareBaseException) {
        // Any ShareBaseException is reported with the same result as a card timeout.
        logger.error("share show card error,", e)
        receiveFlow.complete(Result.success(InteractResult.RECEIVER_SHOW_CARD_TIME_OUT))
    }
}
