package android.vendor.pogo

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The keyboard service talks to the pogo-pin keyboard through PogoKeyboardControl, bound to the
 * system's keyboard binder: open gets the device's descriptor, write hands a feature report over,
 * read takes the keyboard's report (refusing empty or 0x2f replies) and close releases the descriptor.
 */
@RunWith(RobolectricTestRunner::class)
class PogoKeyboardControlTest {
    /** The system side of android.pogokeyboard.IPogoKeyboardService, over raw transactions. */
    private class Keyboard : Binder() {
        val written = mutableListOf<ByteArray>()
        var report = byteArrayOf(0x05, 0x01, 0x7f)
        var closed = -1
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("android.pogokeyboard.IPogoKeyboardService")
            reply!!.writeNoException()
            when (code) {
                1 -> reply.writeInt(42)
                2 -> closed = data.readInt()
                3 -> { data.readInt(); val max = data.readInt(); val buf = data.createByteArray()!!
                    reply.writeByteArray(report.copyOf(max)); reply.writeByteArray(buf) }
                4 -> { data.readInt(); val buf = data.createByteArray()!!; data.readInt()
                    written += buf; reply.writeInt(buf.size); reply.writeByteArray(buf) }
            }
            return true
        }
    }

    @Test
    fun reportsGoBothWaysOverTheBoundKeyboardBinder() {
        val app = RuntimeEnvironment.getApplication()
        val keyboard = Keyboard()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.oplus.exsystemservice.PogoKeyboard").setPackage("com.oplus.exsystemservice"),
            ComponentName("com.oplus.exsystemservice", "PogoKeyboardService"), keyboard)

        val control = PogoKeyboardControl(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(control.open())
        assertEquals(42, control.fd)

        assertTrue(control.write(byteArrayOf(0x0a, 0x0b)))
        assertArrayEquals(byteArrayOf(0x0a, 0x0b), keyboard.written.single())

        val data = ByteArray(3)
        assertTrue(control.read(data))
        assertArrayEquals(byteArrayOf(0x05, 0x01, 0x7f), data)
        // A reply that starts with 0x2f or holds a zero in its first two bytes is no report: read
        // asks again (readOnce answers -1; read itself retries on the wall clock for 100 ms).
        keyboard.report = byteArrayOf(0x2f, 0x01, 0x00)
        assertEquals(-1, control.readOnce(ByteArray(3)))
        keyboard.report = byteArrayOf(0x05, 0x00, 0x00)
        assertEquals(-1, control.readOnce(ByteArray(3)))

        assertTrue(control.close())
        assertEquals(42, keyboard.closed)
        assertEquals(-1, control.fd)
        assertFalse(control.write(byteArrayOf(1)))
    }
}
