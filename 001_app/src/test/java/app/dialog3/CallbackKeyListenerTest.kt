package app.dialog3

import android.content.DialogInterface
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The NFC dialogs' key handlers report back once per back press, and not for other keys. */
@RunWith(RobolectricTestRunner::class)
class CallbackKeyListenerTest {

    @Test
    fun onlyTheBackKeyPressReachesOnBack() {
        var backs = 0
        val callback = object : DialogUtil.DialogCallback {
            override fun onPositive() {}
            override fun onBack() { backs++ }
        }
        val listeners: List<DialogInterface.OnKeyListener> =
            listOf(CallbackKeyListener(callback), CallbackKeyCancelListener(callback, 0), CallbackKeyCancelListener(callback, 1))

        for (listener in listeners) {
            listener.onKey(null, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
            listener.onKey(null, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            listener.onKey(null, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }

        assertEquals(3, backs)
    }
}
