package nfc.listeners

import android.view.KeyEvent
import app.dialog3.DialogUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Bluetooth-close dialog's key handler reports back once per back press, and not for other keys. */
@RunWith(RobolectricTestRunner::class)
class KeyListenerTest {

    @Test
    fun onlyTheBackKeyPressReachesOnBack() {
        var backs = 0
        val listener = KeyListener(object : DialogUtil.DialogCallback {
            override fun onPositive() {}
            override fun onBack() { backs++ }
        }, 1)

        listener.onKey(null, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        listener.onKey(null, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        listener.onKey(null, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertEquals(1, backs)
    }
}
