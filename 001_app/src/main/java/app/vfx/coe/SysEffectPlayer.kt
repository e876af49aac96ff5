/*
 * Drives COE scene animations and pushes their uniform values to a SurfaceControl through a
 * Transaction method found by reflection. loadScene builds an AnimatorNative whose uniform map
 * receives animated values, then creates one Animator per anim parameter and stores it by name.
 * Playing or restarting registers an animator with renderListener and posts a Choreographer frame
 * callback. That callback keeps reposting while animations are playing and advances the listener
 * with the frame time. The listener's callback, seekAnimToEnd and seekAnimTo call applyParams,
 * which flattens each channel into a float list and applies it in a transaction.
 */
package app.vfx.coe

import android.content.Context
import android.util.Log
import android.view.Choreographer
import android.view.SurfaceControl
import com.oplus.vfxsdk.common.AnimEndListener
import com.oplus.vfxsdk.common.Animator
import com.oplus.vfxsdk.common.AnimatorNative
import com.oplus.vfxsdk.common.AnimatorValue
import com.oplus.vfxsdk.common.COEData
import com.oplus.vfxsdk.common.COELoader
import com.oplus.vfxsdk.common.ChannelData
import com.oplus.vfxsdk.common.RenderUpdateListener
import com.oplus.vfxsdk.common.UniformType
import com.oplus.vfxsdk.common.Utils
import com.oplus.vfxsdk.common.api.ILinkProxy
import com.oplus.vfxsdk.common.api.IPlayAnimator
import com.oplus.vfxsdk.common.api.IPlayer
import com.oplus.vfxsdk.common.parameter.IUpdate

class SysEffectPlayer(private val context: Context) :
    IPlayAnimator, COELoader(context) {
    private val logTag = "VFX:COESysEffect"
    private val indexedKeyPattern = Regex("^(.+)\\.\\[(\\d+)\\]\\.([^.]*)$")
    /**
     * Stops and unregisters each playing animator, then empties the shared list so the frame
     * callback does not repost on its next frame.
     */
    override fun stopAllAnim() {
        val currentAnims = renderListener.playingAnim
        currentAnims.forEach {
            it.stop()
            renderListener.removeUpdate(it)
        }
        currentAnims.clear()
    }

    /**
     * Pushes the end values at once, since this path posts no frame callback.
     */
    override fun seekAnimToEnd(key: String) {
        animators[key]?.seekToEnd()
        applyParams()
    }

    /**
     * An unknown key reports false instead of failing; isAnimPlay does the same.
     */
    override fun isAnimPause(key: String): Boolean {
        return animators[key]?.isPause() ?: false
    }

    override fun isAnimPlay(key: String): Boolean {
        return animators[key]?.isPlay() ?: false
    }

    /**
     * Set by loadScene; while it is null, applyParams sends nothing.
     */
    private var nativeAnimator: AnimatorNative? = null

    /**
     * Target of every parameter push; applyParams skips each channel while this is null.
     */
    var surfaceControl: SurfaceControl? = null

    /**
     * Keyed by AnimatorValue name, so a later animator with the same name replaces the earlier
     * one.
     */
    private val animators = hashMapOf<String, Animator>()
    /**
     * Passed by reference to each AnimNotifierProxy, so lists added here later are seen by the
     * proxy.
     */
    private val animNotifiers = linkedMapOf<String, MutableList<(String) -> Unit>>()
    /**
     * One Transaction reused for every push.
     */
    private val transaction = SurfaceControl.Transaction()
    private val methodWrapper = VfxMethodWrapper()
    /**
     * Sent in place of the stored value for any u_density uniform.
     */
    private var density = context.resources.displayMetrics.density

    /**
     * Each listener update pushes the newly advanced values to the surface.
     */
    private val renderListener = RenderUpdateListener {
        applyParams()
    }
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Reposts before updating and only while animations remain, so the loop ends on the
            // first frame after the playing list empties.
            if (renderListener.playingAnim.isNotEmpty()) {
                Choreographer.getInstance().postFrameCallback(this)
            }
            // Nanoseconds become seconds, e.g. 2_500_000_000 ns gives 2.5.
            renderListener.onUpdate((frameTimeNanos / 1_000_000_000.0))
        }
    }

    init {

        // Looks up setVfxAnimation(SurfaceControl, List) once; if the lookup throws, the method
        // stays null and every later push only logs an error.
        val vfxMethod = try {
            SurfaceControl.Transaction::class.java.getDeclaredMethod(
                "setVfxAnimation",
                SurfaceControl::class.java,
                List::class.java
            ).also {
                Log.d("VFX:COE_LOGGER", "VFXMethodWrapper=>find method:$it")
            }
        } catch (e: Exception) {
            Log.e("VFX:COE_LOGGER", "VFXMethodWrapper=>getVfxMethod error:$e")
            null
        }
        methodWrapper.method = vfxMethod
    }


    // Flattens the current uniform values and hands them to the surface through the hidden setVfxAnimation call.
    private fun applyParams() {
        nativeAnimator?.apply {
            // Each channel is pushed separately, with its own float list and its own transaction
            // apply.
            uniformMaps.forEach { channel ->
                val channelIndex = channel.key
                val channelData = channel.value

                val surfaceControl = surfaceControl
                // With no target surface this channel is skipped, and so is every other channel.
                if (surfaceControl == null) {
                    if (Utils.debugLog) Log.e(logTag, "need setSurfaceControl before play anim")
                    return@forEach
                }
                // Fixed header of six floats: effect, parameter id, playing flag, action,
                // parameter and time; channel uniforms follow in the map's iteration order.
                val params = mutableListOf<Float>()
                params.add(channelData["sys_effect"]?.values as Float)
                params.add(channelData["sys_parameter_id"]?.values as Float)
                params.add(if (renderListener.playingAnim.isEmpty()) 0f else 1f)   // 1 while any animation is playing
                params.add(channelData["sys_action"]?.values as Float)
                params.add(channelData["sys_parameter"]?.values as Float)
                params.add(System.nanoTime() / 1_000_000_000f)    // time in seconds
                // Keys starting with sys_ are left out of the tail, so the four header values are
                // not sent twice.
                channelData.forEach {
                    val key = it.key
                    val data = it.value
                    if (key == "u_density") {
                        params.add(density)
                    } else if (!key.startsWith("sys_")) {
                        when (data.type) {
                            UniformType.Float -> {
                                params.add(data.values as Float)
                            }
                            UniformType.Int -> {
                                params.add(data.values as Float)
                            }
                            // Vector and color types add one float per component, e.g. a Vec3 adds
                            // three floats and a Color adds four.
                            UniformType.Vec2 -> {
                                val value = data.values as FloatArray
                                params.add(value[0])
                                params.add(value[1])
                            }
                            UniformType.Vec3 -> {
                                val value = data.values as FloatArray
                                params.add(value[0])
                                params.add(value[1])
                                params.add(value[2])
                            }
                            UniformType.Vec4 -> {
                                val value = data.values as FloatArray
                                params.add(value[0])
                                params.add(value[1])
                                params.add(value[2])
                                params.add(value[3])
                            }
                            UniformType.Color -> {
                                val value = data.values as FloatArray
                                params.add(value[0])
                                params.add(value[1])
                                params.add(value[2])
                                params.add(value[3])
                            }
                            UniformType.Range -> {
                                params.add(data.values as Float)
                            }
                            else -> {
                                Log.e(logTag, "Unsupported uniform type: ${data.type}")
                            }
                        }
                    }

                }
                if (params.isEmpty()) {
                    if (Utils.debugLog) Log.e(logTag, "params is empty")

                    return@forEach
                }
                // The reflected method receives a list whose only element is the float list.
                val args = mutableListOf<Any>(params)
                this@SysEffectPlayer.surfaceControl?.let {
                    val method = methodWrapper.method
                    if (method == null) {
                        Log.e("VFX:COE_LOGGER", "VFXMethodWrapper=>setVfxParams error, mVfxMethod is null")
                    } else {
                        try {
                            method.invoke(transaction, it, args)
                            // Applied right away, so each channel's values are committed before
                            // the next channel is built.
                            transaction.apply()
                        } catch (e: Exception) {
                            if (Utils.debugLog) {
                                Log.e("VFX:COE_LOGGER", "VFXMethodWrapper=>setVfxParams:$e")
                            }
                        }
                    }
                }
                if (Utils.debugLog) {
                    val sb = StringBuilder()
                    sb.append("params size: ${params.size},")
                    params.forEach {
                        sb.append(it)
                        sb.append(",")
                    }
                    Log.d(logTag, "params: $sb")
                }
            }
        }

    }

    override fun addAnimEndListener(key: String, animEndListener: AnimEndListener) {
        animators[key]?.addAnimEndListener(animEndListener)
    }

    override fun removeAnimEndListener(key: String, animEndListener: AnimEndListener) {
        animators[key]?.removeAnimEndListener(animEndListener)
    }

    override fun loadScene(coeData: COEData, loadAll: Boolean, deleteData: Boolean) {
        // Replaces any earlier native animator; its IUpdate writes each animated value into the
        // target channel at the given index.
        nativeAnimator = AnimatorNative(coeData).apply {
            setUpdate(object : IUpdate {
                override fun updateValue(key: String, value: Any) {
                }

                override fun updateValueIndex(
                    channelData: ChannelData?,
                    key: String,
                    value: Any,
                    index: Int
                ) {
                    // A value for a missing channel is logged and dropped.
                    if (channelData == null) {
                        Log.e(logTag, "channelData is null")
                        return
                    }
                    channelData.addChannel(value, index)
                }
            })
            initUniformMap()
        }
        // Without animParams only the native animator exists, so no key can be played.
        coeData.animParams?.let { animParams ->
            val expressions = coeData.expressions
            // One proxy is shared by every animator and reads the same notifier map.
            val notifier = AnimNotifierProxy(animNotifiers)

            animParams.forEach { element ->
                val animatorParams = element.value as AnimatorValue
                Animator(animatorParams, expressions, notifier).apply {
                    animatorParams.animLines.forEach { animationLine ->
                        val channelName = animationLine.key
                        val indexedChannelMatch = indexedKeyPattern.matchEntire(channelName)
                        if (indexedChannelMatch != null && indexedChannelMatch.groups.size == 3) {
                            val channelNameWithoutIndex = indexedChannelMatch.groups[2].toString()
                        }


                        // Takes the text after the last dot, e.g. "a.b.color" gives "color"; a
                        // name without a dot is used whole.
                        val nodeNames = if (channelName.contains("."))
                            channelName.split(".").let { it[it.size - 1] }
                        else
                            channelName

                        nativeAnimator?.run {
                            // A name ending in a dot gives an empty last segment, so that line is
                            // not bound.
                            if (nodeNames.length > 0) {
                                bindAnimLine(animationLine, update, pop)
                            }
                        }
                    }
                    // init runs only after all lines are bound; then the animator is registered
                    // under its name.
                    init()
                    animators[animatorParams.name] = this
                }
            }
        }
    }

    override fun pauseAnim(key: String) {
        animators[key]?.pause()
    }

    /**
     * An unknown key is ignored. Registering before posting means the first frame sees a non-empty
     * list and reposts.
     */
    override fun playAnim(key: String) {
        Log.d(logTag, "playAnim: $key")
        animators[key]?.let {
            it.play(false)
            renderListener.addUpdate(it)
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    /**
     * Posts no frame callback and does not register with renderListener.
     */
    override fun playAnimTo(key: String, value: Float) {
        animators[key]?.playTo(value)
    }

    /**
     * Registers and posts a frame the same way as playAnim, so a stopped animator is driven again.
     */
    override fun restartAnim(key: String) {
        Log.d(logTag, "restartAnim: $key")
        animators[key]?.let {
            it.restart(false)
            renderListener.addUpdate(it)
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    override fun seekAnimNext(key: String) {
        animators[key]?.seekNext()
    }

    override fun seekAnimTo(key: String, value: Double) {
        // Pushes values right after seeking, since a seek schedules no frame.
        animators[key]?.seekTo(value)
        applyParams()
    }

    override fun setAnimEndListener(key: String, cb: () -> Unit) {
        animators[key]?.setAnimEndListener(cb)
    }

    override fun setAnimMode(key: String, mode: Animator.AnimMode) {
        animators[key]?.setMAnimMode(mode)
    }

    override fun setAnimUpdateListener(key: String, cb: (value: Float) -> Unit) {


    }

    /**
     * Unregistering before stopping means that, once the list empties, the frame loop ends on its
     * next frame.
     */
    override fun stopAnim(key: String) {
        animators[key]?.let {
            renderListener.removeUpdate(it)
            it.stop()
        }

    }

    /**
     * Routes notify calls to the callback lists stored under a key, passing a null action as an
     * empty string; getById always returns null.
     */
    class AnimNotifierProxy(notifiers: LinkedHashMap<String, MutableList<(String) -> Unit>>) :
        ILinkProxy {
        private val notifiers: Map<String, List<(String) -> Unit>> = notifiers

        override fun getById(id: Int): IPlayer? {
            return null
        }

        override fun notify(key: String, action: String?) {
            notifiers[key]?.forEach { it.invoke(action ?: "") }
        }
    }
}
