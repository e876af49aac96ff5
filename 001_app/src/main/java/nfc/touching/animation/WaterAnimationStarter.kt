/*
 * Plays a one-shot water ripple centred on a given point, keeping its progress in a shared
 * WaterAnimationState. start first waits for the state's deferred, then loads the effect file and
 * attaches it to the window's SurfaceControl, found by reflection. It then sets the ripple centre
 * and plays the animator1 track. animState goes to 1 during setup and 2 once playing, and the end
 * listener sets it back to 0.
 */
package nfc.touching.animation

import android.content.Context
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import app.vfx.coe.RippleSourceLookup
import app.vfx.coe.SysEffectPlayer
import com.oplus.vfxsdk.common.AnimEndListener
import com.oplus.vfxsdk.common.Animator
import kotlinx.coroutines.withTimeoutOrNull

class WaterAnimationStarter(
    private val state: WaterAnimationState,
    private val context: Context,
    private val surfaceView: SurfaceView,
    private val animValueX: Float,
    private val animValueY: Float
) {
    suspend fun start() {
        // Wait up to 500 ms for the deferred; cancel it on timeout
        val scope = state.scope
        val result = withTimeoutOrNull(500L) { scope.await() }
        // Null means the timeout was hit; a completed Unit deferred yields Unit. In both cases the
        // effect setup continues.
        if (result == null) {
            scope.cancel()
        }

        state.logger.warn("startWaterAnimation")
        state.animState = 1 // starting
        state.animator = SysEffectPlayer(context)
        val animator = state.animator
        animator?.load("water_0812.coz", false, false)

        // Read the SurfaceControl of the view's ViewRootImpl through reflection
        try {
            val getViewRootImpl = View::class.java.getDeclaredMethod("getViewRootImpl")
            val viewRootImpl = getViewRootImpl.invoke(surfaceView)
            // A null ViewRootImpl ends start here, leaving animState at 1 and the loaded animator
            // never played.
            if (viewRootImpl == null) {
                state.logger.warnWithThrowable("viewRootImpl is invalidate", null)
                return
            }
            val field = viewRootImpl.javaClass.getDeclaredField("mSurfaceControl")
            field.isAccessible = true
            val surfaceControl = field.get(viewRootImpl) as SurfaceControl
            state.animator?.surfaceControl = surfaceControl
        } catch (e: Exception) {
            state.logger.error("WaterAnimation exception: ${e.message}", null)
        } catch (e: Error) {
            state.logger.error("WaterAnimation exception: ${e.message}", null)
        }

        state.logger.warn("set animode animator1")
        val sysAnimator = state.animator
        if (sysAnimator != null) {
            val centerPoint = floatArrayOf(animValueX, animValueY)
            sysAnimator.setAnimMode("animator1", Animator.AnimMode.ONCE)
            val nativeAnimator = sysAnimator.nativeAnimator
            // This takes the first uniform entry that RippleSourceLookup maps to a non-null value;
            // if there is none, the centre point is never applied.
            val sourceX = nativeAnimator?.uniformMaps?.entries
                ?.asSequence()
                ?.mapNotNull(RippleSourceLookup())
                ?.firstOrNull()
            sourceX?.setUpdateDirty(true)
            sourceX?.setV(centerPoint)
            sysAnimator.density = context.resources.displayMetrics.density
            state.logger.warn("play anim animator1")
            sysAnimator.playAnim("animator1")
            state.animState = 2 // playing
            state.logger.debug("startWaterAnimation current time:${System.currentTimeMillis()}")
            sysAnimator.addAnimEndListener("animator1", WaterAnimEndListener(state))
        }
    }

    class WaterAnimEndListener(private val state: WaterAnimationState) : AnimEndListener {
        override fun onEnd() {
            state.animState = 0 // idle
            state.logger.debug("startWaterAnimation AnimEnd ,current time:${System.currentTimeMillis()}")
        }
    }
}
