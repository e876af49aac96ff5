package nfc.touching.animation

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.di3.ServiceContainer
import app.dialog.callback.DialogActionListener
import app.dialog.callback.DialogEventCallback
import app.dialog.callback.TouchBackListener
import app.events.EventBusRegistry
import app.logging.TaggedLogger
import app.nfc.card.CardViewContentUtil
import app.nfc.card.CardViewData
import app.nfc.card.ViewDataWrapper
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView
import com.oplus.interconnect.nfc.ui.cardmodleview.CardViewLayout
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.vfxsdk.naive.COEEngine
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nfc.strategy.CardState
import nfc.strategy.TouchStrategy
import solleto.transfer.SolleToTransferClientImpl
import sysevent.SysEventTopic
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The card window of an NFC touch: the card the sender flings and the receiver gets, with its
 * sounds, vibration and progress bar. The card and its helpers (card animations, media players,
 * progress animator) live in the fields below; the actions and coroutines of this package drive
 * them and tell [listeners], [cardListeners] and [pendingListeners] what the user and the
 * animations did.
 */
class NfcTouchingAnimationView : TouchBackListener {
    @JvmField
    val logger = TaggedLogger("NFC-UI", "NfcTouchingAnimationView")

    /** The dialog's listeners, told of agree, reject and cancel clicks. */
    @JvmField
    val listeners = CopyOnWriteArrayList<DialogActionListener>()

    /** The card's listeners, told of flings, time-outs and cancels. */
    val cardListeners = CopyOnWriteArrayList<DialogActionListener>()

    /** Told of finished animation phases; guarded by [lock]. */
    val pendingListeners = ArrayList<DialogEventCallback>()
    val lock = Any()

    val mainScope = MainScope()

    @JvmField
    val uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    val ringScope = CoroutineScope(Dispatchers.Default)
    val mainHandler = Handler(Looper.getMainLooper())

    val context: Context by lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    val lazyHelper: Lazy<EventBusRegistry> = lazy {
        ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    internal val animationLauncher = CardAnimationManager(logger, mainScope)
    val roundViewFactory: CardViewContentUtil by lazy { CardViewContentUtil(context) }
    val lifecycleState = TouchingAnimationViewLifecycle(logger)

    /** Engine animation names of the card phases. */
    val animationNames: Map<CardState, String> = CardState.values().associateWith { it.animName }

    var coeEngine: COEEngine? = null
    var animationSurfaceView: SurfaceView? = null
    val attachStateListener: View.OnAttachStateChangeListener? = null
    var surfaceListener: SurfaceHolder.Callback? = null

    var windowManager: WindowManager? = null
    var windowParams: WindowManager.LayoutParams? = null
    var cardLayout: CardViewLayout? = null
    var engineFrameLayout: ViewGroup? = null
    var cardOperateView: CardOperateView? = null
    var receiverCardView: View? = null

    var circularProgressBar: ProgressBar? = null
    var loadingProgressBar: ProgressBar? = null
    var nfcScanProgressBar: ProgressBar? = null
    var progressBgView: View? = null
    var progressBarShown = false
    var vibrationJob: ProgressBarScrollAnimator? = null
    var cardReadySignal: CompletableDeferred<Boolean>? = null

    /** Reports the progress of the file transfer the card stands for. */
    internal val nfcEventHost: SolleToTransferClientImpl get() = SolleToTransferClientImpl

    var startMediaPlayer: MediaPlayer? = null
    var admissionPlayer: MediaPlayer? = null
    var receivePlayer: MediaPlayer? = null

    @JvmField
    var processMediaPlayer: MediaPlayer? = null
    var hapticPlayer: Vibrator? = null

    val lightDeferred = CompletableDeferred<Unit>()
    val cancelDeferred = CompletableDeferred<Unit>()

    /** Whether the user agreed on the receive dialog. */
    @JvmField
    var agreed = false
    var cardExist = false
    var isSender = false
    var isEasyMode = false
    var blurEnabled = false
    var waterDurationMs = 0L

    /** Taps are taken only while no card animation runs. */
    val isEnabled: Boolean get() = !animationLauncher.isRunning

    val screenSize = Point()
    var cardWidth = 0
    var cardHeight = 0
    val defaultCardWidth: Int get() = cardWidth
    var isSquare = false

    /**
     * Puts the card window up (once per touch, [lifecycleState] tells): a full-screen overlay holding
     * the card layout, and the close-all-pages event that releases it again.
     */
    fun initWindow2(fromTouch: Boolean) {
        if (lifecycleState.value != 0) return
        logger.warn("initWindow, fromTouch=$fromTouch")
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager = manager
        @Suppress("DEPRECATION")
        manager.defaultDisplay.getRealSize(screenSize)
        val layout = CardViewLayout(context)
        val frame = FrameLayout(context)
        layout.addView(frame)
        engineFrameLayout = frame
        layout.setOnTouchBack(this)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
        windowParams = params
        manager.addView(layout, params)
        cardLayout = layout
        lifecycleState.logger.warn("TouchingAnimationViewLifecycle onCreate")
        lifecycleState.state.set(1)
        lazyHelper.value.register(SysEventTopic.CLOSE_ALL_PAGE) { _, _ -> allAnimationCancel() }
        hapticPlayer = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        mainScope.launch { InitMediaPlayerCoroutine(this@NfcTouchingAnimationView)() }
    }

    /**
     * Sizes the card for [cardInfo]: four fifths of the screen's short side wide, square for an
     * image card and five fourths as high otherwise.
     */
    fun updateCardSize(cardInfo: ViewDataWrapper) {
        val shortSide = minOf(screenSize.x, screenSize.y)
        cardWidth = shortSide * 4 / 5
        isSquare = cardInfo.cardViewData.cardType == CardType.IMAGE
        cardHeight = if (isSquare) cardWidth else cardWidth * 5 / 4
        logger.warn("updateCardSize: $cardWidth x $cardHeight")
    }

    /** Shows the card view for [cardData] and lets the user fling it. */
    fun showOperateView2(isSender: Boolean, cardData: CardViewData, fromCache: Boolean, animate: Boolean) {
        logger.warn("showOperateView, isSender=$isSender, fromCache=$fromCache, animate=$animate, card=${cardData.cardType}")
        this.isSender = isSender
        cardExist = true
        val view = cardOperateView ?: CardOperateView(context).also {
            cardOperateView = it
            cardLayout?.addView(it)
        }
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.setCardTouchListener(CardTouchListener(this))
    }

    fun showSenderCardEnterAnimation(cardData: ViewDataWrapper?, hasCardExist: Boolean, isCancelled: Boolean): Any? =
        cardData?.let { showSenderCardEnterAnimation2(it, hasCardExist, isCancelled) }

    fun showSenderCardEnterAnimation2(cardData: ViewDataWrapper, hasCardExist: Boolean, isCancelled: Boolean) {
        updateCardSize(cardData)
        showOperateView2(true, cardData.cardViewData, hasCardExist, !isCancelled)
    }

    fun showReceiverCardEnterAnimation2(cardData: ViewDataWrapper, hasCardExist: Boolean, isCancelled: Boolean) {
        updateCardSize(cardData)
        showOperateView2(false, cardData.cardViewData, hasCardExist, !isCancelled)
        receiverCardView = cardOperateView
    }

    /** Takes the card off the screen the way [touchStrategy] says, faster for a larger [animatedProgress]. */
    fun cancelCard(needToOtherDevice: Boolean, touchStrategy: TouchStrategy, animatedProgress: Float) {
        logger.warn("cancelCard, needToOtherDevice=$needToOtherDevice, strategy=$touchStrategy")
        val state = when (touchStrategy) {
            TouchStrategy.CardSend -> CardState.CardSend
        }
        CancelCardCoroutine(this, state, needToOtherDevice, animatedProgress).run()
    }

    /** Ends the light animation of the card's edges. */
    fun cancelAnimation() {
        coeEngine?.stop()
    }

    /** Ends every animation and releases the window (AllLightDisappearAction). */
    fun allAnimationCancel() {
        AllLightDisappearAction(this, "All light disappears").invoke()
    }

    fun dismiss() {
        allAnimationCancel()
    }

    /** Vibrates once; [type] 2 is the fling, 3 the card's arrival. */
    fun startVibrator(type: Int) {
        logger.warn("startVibrator $type")
        hapticPlayer?.vibrate(VibrationEffect.createOneShot(if (type == 3) 60L else 30L, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    fun releaseMediaPlayer(player: MediaPlayer?) {
        if (player == null) return
        if (player.isPlaying) player.stop()
        player.release()
    }

    override fun onTouchBack() {
        logger.warn("onTouchBack")
        cancelView(this)
    }

    companion object {
        @JvmStatic
        fun updateCardSize(view: NfcTouchingAnimationView, cardInfo: ViewDataWrapper) = view.updateCardSize(cardInfo)

        @JvmStatic
        fun startVibrator(view: NfcTouchingAnimationView, type: Int) = view.startVibrator(type)
    }
}
