package app.nfc.card

import android.os.Handler
import android.os.Looper
import app.dialog.callback.DialogActionListener
import app.nfc.scene.CardScene
import capability.AcLogHelper
import com.garberex.appcompat.button.COUIButton
import interconnect.share.NfcEventRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nfc.share.NfcShare

/**
 * Shows the NFC share or pair card on the touch animation's window and hands back what the user
 * did with it (fling up to send or agree, fling down or a system cancel to cancel or reject, or
 * the card's time out) as a CardResult. One card is awaited at a time; closing the card fails the
 * wait.
 */
class CardController(private val logger: AcLogHelper) {

    /** A controller for the card of the given scene (pairing or sharing). */
    constructor(scene: CardScene) : this(AcLogHelper("CardController[$scene]")) {
        this.scene = scene
    }

    var scene: CardScene = CardScene.SHARE
        private set

    /** The share whose card this controller shows, once its data is ready. */
    var nfcShare: NfcShare? = null

    @Volatile
    private var pending: CompletableDeferred<CardResult>? = null

    @Volatile
    private var shown: ViewDataWrapper? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The wrapper decodes up to two thumbnails in its constructor, so this call does the bitmap
     * work. It logs at error level.
     */
    fun invoke(cardData: CardViewData): ViewDataWrapper {
        logger.e("Pre-decode card bitmap.")
        return ViewDataWrapper(cardData)
    }

    suspend fun showCard(
        isSender: Boolean,
        cardViewData: CardViewData,
        showNoLabelFoundView: Boolean = false,
        animate: Boolean = true,
    ): Result<CardResult> = present(isSender, cardViewData, animate)

    /** Shows the card; panelOnly shows it without the enter animation. */
    suspend fun showCard(isSender: Boolean, card: CardViewData, panelOnly: Boolean): Result<CardResult> =
        present(isSender, card, !panelOnly)

    suspend fun showNfcCard(isSender: Boolean, card: CardViewData): Result<CardResult> =
        present(isSender, card, true)

    suspend fun awaitCardResult(
        isSender: Boolean,
        cardViewData: CardViewData,
        enableBtnAnimate: Boolean = false,
    ): Result<CardResult> = present(isSender, cardViewData, enableBtnAnimate)

    /** Replaces the data of the card on screen; null leaves it as it is. */
    fun updateCard(card: CardViewData?) {
        val wrapper = card?.let { invoke(it) } ?: return
        shown = wrapper
        onMain { NfcEventRepository.animationView.updateCardSize(wrapper) }
    }

    /** Closes the card; a card still awaited fails with [cause]. */
    fun closeCard(cause: Throwable?) {
        failPending(cause)
        onMain { NfcEventRepository.animationView.dismiss() }
    }

    fun clearCard(cause: Throwable?) = closeCard(cause)

    fun cancelShow(cause: Throwable?) = closeCard(cause)

    fun dismiss() = closeCard(null)

    /** Stops the touch animation; the card stays. */
    fun dismissAnimation(cause: Throwable?) {
        logger.e("dismiss animation: $cause")
        onMain { NfcEventRepository.animationView.cancelAnimation() }
    }

    fun release() {
        closeCard(null)
        shown = null
        nfcShare = null
    }

    private suspend fun present(isSender: Boolean, card: CardViewData, animate: Boolean): Result<CardResult> {
        val result = CompletableDeferred<CardResult>()
        failPending(null)
        pending = result
        val listener = CardResultListener(isSender, result)
        val view = NfcEventRepository.animationView
        view.cardListeners.add(listener)
        return try {
            val wrapper = invoke(card)
            shown = wrapper
            withContext(Dispatchers.Main) {
                // Puts the card window up if this touch has none yet.
                view.initWindow2(false)
                view.updateCardSize(wrapper)
                view.showOperateView2(isSender, card, false, animate)
            }
            Result.success(result.await())
        } catch (e: CardClosedException) {
            Result.failure(e)
        } finally {
            view.cardListeners.remove(listener)
            if (pending === result) pending = null
        }
    }

    private fun failPending(cause: Throwable?) {
        pending?.completeExceptionally(CardClosedException(cause))
        pending = null
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    /** The awaited card was closed before the user answered. */
    class CardClosedException(cause: Throwable?) : IllegalStateException("card closed", cause)

    /** Turns the card's gestures into the awaited result. */
    private class CardResultListener(
        private val isSender: Boolean,
        private val result: CompletableDeferred<CardResult>,
    ) : DialogActionListener {
        private fun finish(status: CardStatus) {
            result.complete(CardResult(status, null))
        }

        private fun agree() = finish(if (isSender) CardStatus.SENDER_AGREE else CardStatus.RECEIVER_AGREE)

        private fun cancel() = finish(if (isSender) CardStatus.SENDER_CANCEL else CardStatus.RECEIVER_REJECT)

        override fun onShow() {}
        override fun bindButton(button: COUIButton) {}
        override fun onPrimaryClick() = agree()
        override fun onSecondaryClick() = cancel()
        override fun onCancel() = cancel()
        override fun onError() = cancel()
        override fun onSuccess() {}
        override fun onTimeout() = finish(CardStatus.TIME_OUT)
        override fun setLoading(loading: Boolean) = finish(CardStatus.TIME_OUT)
        override fun setProgress(progress: Float) = agree()
        override fun onAgree(button: COUIButton) = agree()
        override fun onReject() = cancel()
    }
}
