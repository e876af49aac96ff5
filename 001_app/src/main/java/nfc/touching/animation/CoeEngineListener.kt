/*
 * Logs at warn level when the effects engine's render thread starts or quits, with that thread's
 * id and name, and otherwise keeps the interface's default behaviour.
 */
package nfc.touching.animation

import android.os.Process
import com.oplus.vfxsdk.naive.coe.api.ICOEEngineListener

internal class CoeEngineListener(private val view: NfcTouchingAnimationView) : ICOEEngineListener {
    override fun onRenderQuit() {
        super.onRenderQuit()
        view.logger.warn("onRenderQuit threadId:${Process.myTid()} threadName:${Thread.currentThread().name}")
    }

    override fun onRenderStart() {
        super.onRenderStart()
        view.logger.warn("onRenderStart threadId:${Process.myTid()} threadName:${Thread.currentThread().name}")
    }
}
