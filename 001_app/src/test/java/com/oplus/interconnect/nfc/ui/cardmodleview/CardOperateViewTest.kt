package com.oplus.interconnect.nfc.ui.cardmodleview

import android.os.SystemClock
import android.view.MotionEvent
import app.dialog.callback.DialogActionListener
import com.oplus.vfxsdk.naive.COEEngine
import java.lang.reflect.Proxy
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardOperateViewTest {

    @Test
    fun theFirstTouchDownOnTheCardIsTaken() {
        val view = CardOperateView(RuntimeEnvironment.getApplication())
        val engine = COEEngine()
        view.coeEngine = engine
        view.respireAnimator = view.RespireAnimator(engine)
        view.shadowAnimator = view.ShadowAnimator(engine)
        view.setCardTouchListener(
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DialogActionListener::class.java)) { _, _, _ -> null }
                as DialogActionListener
        )
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0)

        assertTrue(view.onTouchEvent(down))
        down.recycle()
    }
}
