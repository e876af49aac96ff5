/*
 * Turns touch gestures into a drag of a card drawn through a COEEngine, writing Card_Scale and
 * Y_Position or X_Position expressions as the finger moves. onTouchEvent hands every event to a
 * GestureDetector first. GestureListener.onScroll adds up scrollYSum and pushes a damped offset
 * into a CardScrollAnimator made per drag, and onFling sets isCardFling before the ACTION_UP
 * branch reads it. ACTION_DOWN pauses the respire loop, fades the shadow out and derives
 * displayExtent, baseScale, restPosition and overScrollThreshold from the real display size.
 * ACTION_UP either reports the drag to cardTouchListener or runs the reset animation, which
 * restarts respire and fades the shadow back in; clearDragState then resets the shared drag state.
 */
package com.oplus.interconnect.nfc.ui.cardmodleview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.FloatValueHolder
import app.dialog.callback.DialogActionListener
import app.logging.TaggedLogger
import app.ui.effects.AlphaUpdateListener
import app.ui.effects.AnimationParamUpdater
import app.ui.effects.CardScaleListener
import app.ui.effects.CardTimeoutHolder
import app.ui.effects.MirroredAccelerateInterpolator
import com.garberex.appcompat.animation.dynamicanimation.b_2
import com.garberex.appcompat.animation.dynamicanimation.c_2
import com.oplus.peldato.appcore.R
import com.oplus.vfxsdk.naive.COEEngine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import nfc.statistics.ShareState

/**
 * Drag-to-share card. Drags move it along the screen's long axis for the current rotation (0, 1 or
 * 3), and on release it is either committed or animated back to rest. The lateinit animators and
 * engine must be assigned before the first touch; the reset animator is made on the engine at the
 * first touch.
 */
class CardOperateView : ConstraintLayout {
    /**
     * When true, onFling and ACTION_UP are ignored; ACTION_UP then also returns before
     * clearDragState, so the drag state is left as it was.
     */
    var isCardTimeout = false
    private var cardRotation = 0
    private var isSquare = false
    private var isLightOs = false
    var cardTouchListener: DialogActionListener? = null
        private set
    lateinit var coeEngine: COEEngine
    /**
     * Set to baseScale on each ACTION_DOWN; it is the Card_Scale written on a commit and the start
     * value of the reset scale animation.
     */
    var cardScale = 0f
    var baseScale = 0f
    /**
     * Card position as a fraction of displayExtent: the position spring sets it to startPosition +
     * value / displayExtent, and the reset animation moves it back to restPosition.
     */
    var cardPosition = 0f
    var restPosition = 0f
    /**
     * Signed drag distance in pixels along the drag axis, positive for a drag up in rotation 0,
     * left in rotation 1 and right in rotation 3; a value of 0 at ACTION_UP is treated as a tap.
     */
    private var scrollYSum = 0f
    lateinit var onYScrollListener: (Float) -> Unit
    /**
     * Set to 20% of displayExtent on ACTION_DOWN; a drag past it counts as over scroll, and it is
     * the limit the damped offset approaches.
     */
    private var overScrollThreshold = 0f
    /**
     * Starts true, so onFling refuses every fling until onScroll or clearDragState has set this
     * flag.
     */
    private var isCardOverScroll = true
    var isCardFling = false
    private var touchStartTime = 0L
    val isCanceling = AtomicBoolean(false)
    private var scrollAnimator: CardScrollAnimator? = null
    private val resetAnimator by lazy { ResetAnimator(coeEngine) }
    private val fadeDuration = 300L
    private val gestureDetector: GestureDetector = GestureDetector(context, GestureListener())
    val logger = TaggedLogger("NFC-UI", "CardOperateView")
    private var defaultWidth = context.resources.getDimension(R.dimen.default_dp_280).toInt()
    private var defaultHeight = context.resources.getDimension(R.dimen.default_dp_430).toInt()
    val touchHolder = CardTimeoutHolder()
    /**
     * Display length in pixels along the drag axis (real height in rotation 0, real width
     * otherwise), set on ACTION_DOWN and used as the divisor that turns spring offsets into
     * positions.
     */
    @JvmField var displayExtent = 1
    lateinit var respireAnimator: RespireAnimator
    lateinit var shadowAnimator: ShadowAnimator
    private var isSender = true

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            // A drag already past overScrollThreshold is committed by ACTION_UP through the
            // over-scroll path, so no fling is recorded for it.
            if (isCardOverScroll) {
                logger.warnWithThrowable("onFling: card already over scroll")
                return false
            }
            var offsetX = 0f
            var offsetY = 0f
            if (e1 != null) {
                // The offsets are finger displacement from the down event, not the velocity
                // arguments; a rotation other than 0, 1 or 3 leaves both at 0, so it never counts
                // as a fling.
                when (cardRotation) {
                    0 -> {
                        offsetY = e1.y - e2.y
                        logger.warn("onFling detected: e1.y=${e1.y}, e2.y=${e2.y}, offsetY=$offsetY")
                    }
                    1 -> {
                        offsetX = e1.x - e2.x
                        logger.warn("onFling detected: e1.x=${e1.x}, e2.x=${e2.x}, offsetX=$offsetX")
                    }
                    3 -> {
                        offsetX = e2.x - e1.x
                        logger.warn("onFling detected: e1.x=${e1.x}, e2.x=${e2.x}, offsetX=$offsetX")
                    }
                }
            }
            val threshold = 300f
            if (isCardTimeout) {
                logger.warn("card timeout, ignore onFling event")
                return false
            }
            val direction = if (cardRotation == 0) offsetY else offsetX
            // Example in rotation 0: e1.y = 900 and e2.y = 500 give 400, which is above 300 and
            // counts as a fling up; going from 500 to 900 gives -400, a fling down.
            if (direction < -threshold) {
                logger.warn("onFling: down")
                isCardFling = true
                return true
            } else if (direction > threshold) {
                logger.warn("onFling: up")
                isCardFling = true
                return true
            }
            return false
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            val engine = coeEngine
            // GestureDetector gives each distance as previous minus current position, so the sum
            // grows as the finger moves up in rotation 0 or left in rotation 1; rotation 3 negates
            // it so that a drag right counts as positive.
            when (cardRotation) {
                0 -> scrollYSum += distanceY
                1 -> scrollYSum += distanceX
                3 -> scrollYSum += -distanceX
            }
            onYScrollListener(scrollYSum)
            isCardOverScroll = abs(scrollYSum) > overScrollThreshold
            // 阻尼偏移：滑动越远增长越慢，最多趋近阈值
            val scrollSum = scrollYSum.toDouble()
            val dampedOffset = abs(scrollSum) * 0.4f
            val threshold = overScrollThreshold.toDouble()
            // Example: displayExtent 2000 gives a threshold of 400. A scrollYSum of 1000 gives
            // dampedOffset 400, and 1 - 1 / (400 / 400 + 1) = 0.5, so resistanceY = 200 with the
            // sign of the sum kept.
            val resistanceY = Math.signum(scrollSum) * ((1.0 - 1.0 / (dampedOffset / threshold + 1.0)) * threshold)
            // Made on the first scroll of a drag from the baseScale and cardPosition of that
            // moment.
            if (scrollAnimator == null) {
                scrollAnimator = CardScrollAnimator(engine, baseScale, cardPosition)
            }
            scrollAnimator?.apply {
                // The damped offset goes to offsetSpring, not the raw sum; the lambda given to
                // offsetSpring passes its value on to scaleSpring and positionSpring.
                offsetSpring.i(resistanceY.toFloat())
            }
            // onTouchEvent ignores the detector's result, so this return value does not decide
            // whether the event is consumed.
            return false
        }
    }

    /**
     * Fades the engine's alpha parameter over fadeDuration. fadeIn and fadeOut share one animator
     * field, so each one cancels a fade still running from the other.
     */
    inner class ShadowAnimator(val coEngine: COEEngine) {
        var animator: ValueAnimator? = null

        fun fadeIn() {
            val runningAnimator = animator
            if (runningAnimator?.isRunning == true) {
                runningAnimator.cancel()
            }
            // Starting from the alpha the engine holds now lets a fade reverse partway through
            // without a jump.
            val startAlpha = coEngine.getFloatParameter(3, 0, "alpha") // 获取当前阴影 alpha
            logger.warn("fadeInShadow: shadow opacity start with = $startAlpha")
            val fadeInAnimator = ValueAnimator.ofFloat(startAlpha, 1f).setDuration(fadeDuration)
            fadeInAnimator.addUpdateListener { animatorss ->
                val alpha = animatorss.animatedValue as Float // 当前动画值
                coEngine.setParameter("alpha", alpha)
            }
            animator = fadeInAnimator
            fadeInAnimator.start()
        }

        fun fadeOut() {
            val runningAnimator = animator
            if (runningAnimator?.isRunning == true) {
                runningAnimator.cancel()
            }
            val startAlpha = coEngine.getFloatParameter(3, 0, "alpha") // 获取当前阴影 alpha
            logger.warn("fadeOutShadow: shadow opacity start with = $startAlpha")
            val fadeOutAnimator = ValueAnimator.ofFloat(startAlpha, 0f).setDuration(fadeDuration)
            animator = fadeOutAnimator
            fadeOutAnimator.addUpdateListener(AlphaUpdateListener(this@CardOperateView, this))
            fadeOutAnimator.start()
        }
    }

    /**
     * Loops the card position every 2000 ms between the value ACTION_DOWN uses as restPosition for
     * this rotation and a point 0.009 away from it.
     */
    inner class RespireAnimator(val coEngine: COEEngine) {
        val animator: ValueAnimator

        init {
            // 根据卡片方向定义呼吸动画参数
            val baseValue: Float
            val midValue: Float
            val midKeyFrame: String
            val parameterName: String
            val trigParameter: Float
            // cardRotation is read only here, so setRotation must be called before this animator
            // is built, or it drives the wrong axis.
            if (cardRotation == 0) {
                // 垂直方向
                baseValue = 0.564f
                midValue = 0.555f
                midKeyFrame = "YPosition"
                parameterName = "Y_Position"
                trigParameter = 0.064f
            } else {
                // 水平方向
                baseValue = 0.436f
                midValue = 0.445f
                midKeyFrame = "XPosition"
                parameterName = "X_Position"
                trigParameter = -0.064f
            }
            // 创建关键帧值动画
            val keyframes: PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                "respire",
                Keyframe.ofFloat(0f, baseValue), // 开始
                Keyframe.ofFloat(0.5f, midValue), // 中间点
                Keyframe.ofFloat(1f, baseValue) // 结束
            )

            // 创建属性动画器
            animator = ValueAnimator.ofPropertyValuesHolder(keyframes).apply {
                duration = 2000 // 总时长
                repeatCount = ValueAnimator.INFINITE // 无限循环
                interpolator = MirroredAccelerateInterpolator() // 自定义插值器
                // 更新动画值
                addUpdateListener(
                    AnimationParamUpdater(
                        this@CardOperateView,
                        midKeyFrame,
                        parameterName,
                        this@RespireAnimator,
                        trigParameter
                    )
                )
            }
        }

        fun start() {
            if (isLightOs) {
                logger.warnWithThrowable("Can't start respire animation because it's lightOS.")
                return
            }
            val runningAnimator = animator
            // A running but paused animator passes this check and is started again with start()
            // rather than resumed.
            if (runningAnimator.isRunning && !runningAnimator.isPaused) {
                logger.debug("Can't start respire animation, the current is running.")
                return
            }
            logger.warn("Start respire.")
            runningAnimator.start()
        }
    }

    inner class ResetAnimator(val coEngine: COEEngine) {
        var scaleAnimator: ValueAnimator? = null
        var positionAnimator: ValueAnimator? = null
        var animatorSet: AnimatorSet? = null
    }

    /**
     * Holds the three springs of one drag: offsetSpring receives the damped scroll offset and
     * passes its value on to scaleSpring and positionSpring.
     */
    inner class CardScrollAnimator(
        val coEngine: COEEngine,
        val startScale: Float,
        val startPosition: Float
    ) {
        val scaleSpring: b_2
        val positionSpring: b_2
        val offsetSpring: b_2

        init {
            logger.warn("Creating card scroll anim from scale $startScale and position $startPosition .")

            scaleSpring = b_2(
                FloatValueHolder()
            ).apply {
                this.v = c_2().apply {
                    a(0.2f)
                    b(0.15f)
                }
                h(0f)
                f(0.002f)
                b(CardScaleListener(this@CardScrollAnimator, this@CardOperateView))
            }
            positionSpring = b_2(
                FloatValueHolder()
            ).apply {
                this.v = c_2().apply {
                    a(0.15f)
                    b(0.15f)
                }
                h(0f)
                f(0.002f)
                // 按弹簧值更新卡片位置
                b { _, value, _ ->
                    cardPosition = startPosition + value / displayExtent
                    coEngine.expressions.define(
                        if (cardRotation == 0) "Y_Position" else "X_Position",
                        cardPosition
                    )
                }
            }
            offsetSpring = b_2(
                FloatValueHolder()
            ).apply {
                this.v = c_2().apply {
                    a(0.2f)
                    b(0.15f)
                }
                h(0f)
                // 滑动偏移驱动缩放与位置弹簧
                b { _, value, _ ->
                    scaleSpring.i(value)
                    positionSpring.i(value)
                }
            }
        }
    }

    fun setCardTouchListener(listener: DialogActionListener?) {
        cardTouchListener = listener
    }

    fun setIsCanceling(flag: Boolean) {
        isCanceling.set(flag)
    }

    fun setIsSender(sender: Boolean) {
        isSender = sender
    }

    fun setRotation(rotation: Int) {
        cardRotation = rotation
    }

    fun setSquare(square: Boolean) {
        isSquare = square
    }

    /**
     * Only a sender pauses the respire loop, but the current position is returned in every case.
     */
    fun pauseRespire(): Float {
        if (isSender) {
            logger.warn("Pause respire at position $cardPosition")
            respireAnimator.animator.pause()
        }
        return cardPosition
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no cardTouchListener set, no touch event is consumed, so the card cannot be
        // dragged.
        cardTouchListener ?: return false
        gestureDetector.setIsLongpressEnabled(false)
        // The detector sees each event before the branches below, so onScroll runs on moves and
        // onFling runs on the up event before ACTION_UP reads isCardFling; moves have no branch of
        // their own here.
        gestureDetector.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                logger.warn("TouchEvent ACTION_DOWN at position: [${event.x}, ${event.y}]. Card at $cardPosition .")
                // Returning false on a down event means Android sends the rest of that gesture
                // elsewhere, so no drag can start while the reset set runs or a fling is still
                // pending.
                if (resetAnimator.animatorSet?.isRunning == true || isCardFling) {
                    logger.warnWithThrowable("Ignore ACTION_DOWN: Reset animation is running or card flinging.")
                    return false
                }
                event.y
                touchStartTime = System.currentTimeMillis()
                pauseRespire()
                // 计算缩放因子
                val point = Point()
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay?.getRealSize(point)
                if (cardRotation == 0) { // 竖屏
                    displayExtent = point.y
                    // Example in rotation 0 on a 1080 x 2400 display with defaultWidth 840:
                    // displayExtent is 2400, baseScale is 840 / 1080 ≈ 0.778 and
                    // overScrollThreshold is 480.
                    baseScale = defaultWidth.toFloat() / point.x
                    restPosition = 0.564f // 卡片固定位置
                } else {  // 横屏
                    displayExtent = point.x
                    baseScale = defaultHeight.toFloat() / displayExtent
                    restPosition = 0.436f // 卡片固定位置
                }
                // A square card always scales by the display width, which replaces the landscape
                // value based on height.
                if (isSquare) {
                    baseScale = defaultWidth.toFloat() / point.x
                }
                if (isLightOs) {
                    cardPosition = restPosition
                }
                cardScale = baseScale
                overScrollThreshold = displayExtent * 0.2f
                shadowAnimator.fadeOut()
            }

            MotionEvent.ACTION_UP -> {
                logger.warn("TouchEvent ACTION_UP at position: [${event.x}, ${event.y}]. Card at $cardPosition .")
                if (isCardTimeout) {
                   logger.warnWithThrowable("Card timeout, ignore ACTION_UP.")
                   return false
                }
                touchHolder.job?.cancel()    //touch up 后取消卡片交互超时任务
                val touchDuration = System.currentTimeMillis() - touchStartTime
                logger.warn("touchDuration = $touchDuration, isCardOverScroll = $isCardOverScroll, isCardFling= $isCardFling, scrollYSum = $scrollYSum .")
                // With no scroll since the down event, the touch is taken as a tap: respire
                // resumes, the shadow fades in and the method returns before clearDragState.
                if (scrollYSum == 0f) {
                    logger.warn("Resume respire from position $cardPosition")
                    respireAnimator.animator.resume()
                    shadowAnimator.fadeIn()
                    return true
                }
                // A drag is committed on a fling or a drag beyond overScrollThreshold. The current
                // scale and position are written to the engine so the card stays where it was
                // released.
                if (isCardFling || (isCardOverScroll && overScrollThreshold != 0f)) {
                    val animatorProperty = coeEngine.expressions
                    animatorProperty.define("Card_Scale", cardScale)
                    if (cardRotation == 0) {
                        coeEngine.expressions.define("Y_Position", cardPosition)
                    } else {
                        coeEngine.expressions.define("X_Position", cardPosition)
                    }
                    // The sign of the sum picks the outcome: a positive sum reports the touch
                    // duration in milliseconds through setProgress, a negative one sets
                    // ShareState.state to 1 and calls onError.
                    if (scrollYSum > 0) {
                        cardTouchListener?.setProgress(touchDuration.toFloat())
                    } else if (scrollYSum < 0) {
                        ShareState.state = 1
                        cardTouchListener?.onError()
                    }
                } else {  // 卡片中心位置未滑出分享区域, 复位卡片
                    onYScrollListener(0f)
                    resetAnimator.apply {
                        logger.warn("Do reset animation, position from $cardPosition to $restPosition, scale from $cardScale to $baseScale .")
                        scaleAnimator = ValueAnimator.ofFloat(cardScale, baseScale).apply {
                            duration = 300L
                            addUpdateListener { animation ->
                                coEngine.expressions.define("Card_Scale", animation.animatedValue as Float)
                            }
                            start()
                        }
                        positionAnimator = ValueAnimator.ofFloat(cardPosition, restPosition).apply {
                            duration = 300L
                            addUpdateListener { animation ->
                                cardPosition = animation.animatedValue as Float
                                coEngine.expressions.define(
                                    if (cardRotation == 0) "Y_Position" else "X_Position",
                                    cardPosition
                                )
                            }
                            start()
                        }
                        val set = AnimatorSet()
                        animatorSet = set
                        set.playTogether(scaleAnimator, positionAnimator)
                        // The end listener sits on the set, so respire restarts and the shadow
                        // fades in only after the scale and position animations have finished;
                        // while the set runs, ACTION_DOWN refuses new drags.
                        set.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                respireAnimator.start()
                                shadowAnimator.fadeIn()
                            }
                        })
                        set.start()
                    }
                }
                // Runs after a commit and after a reset alike, so the next drag starts from a zero
                // sum with no springs left.
                clearDragState()
            }

            MotionEvent.ACTION_CANCEL -> {
                logger.warn("TouchEvent ACTION_CANCEL. Card at $cardPosition .")
                // A cancelled gesture is never committed: the listener gets 0, the drag state is
                // cleared and respire resumes from where ACTION_DOWN paused it.
                onYScrollListener(0f)
                clearDragState()
                respireAnimator.animator.resume()
                shadowAnimator.fadeIn()
            }
        }
        return true
    }

    /** Ends a drag: the scroll sum and flags are reset and the springs of the scroll animator stopped. */
    private fun clearDragState() {
        scrollYSum = 0f
        isCardOverScroll = false
        isCardFling = false
        scrollAnimator?.run {
            offsetSpring.k()
            scaleSpring.k()
            positionSpring.k()
        }
        // Dropping the animator makes the next onScroll build a new one from the baseScale and
        // cardPosition of that time.
        scrollAnimator = null
    }
}
