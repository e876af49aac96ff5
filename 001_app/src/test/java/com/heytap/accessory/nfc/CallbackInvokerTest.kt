package com.heytap.accessory.nfc

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackInvokerTest {

    private class RecordingUi(private val answer: Boolean) : INfcEventIpcCallback.Stub() {
        var method: String? = null
        var seedlingType = -1

        override fun callback(method: String?, extras: Bundle?): Boolean {
            this.method = method
            seedlingType = extras?.getInt("seedlingType") ?: -1
            return answer
        }
    }

    @Test
    fun eventCrossesTheBinderAndTheUiAnswerComesBack() {
        val ui = RecordingUi(answer = false)
        // A binder of another process holds no local interface, so the call is parcelled.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
                ui.onTransact(code, data, reply!!, flags)
        }
        val invoker = CallbackInvoker(INfcEventIpcCallback.Stub.asInterface(remote))

        assertFalse(invoker("onConfirm", Bundle().apply { putInt("seedlingType", 3) }))
        assertEquals("onConfirm", ui.method)
        assertEquals(3, ui.seedlingType)
    }

    @Test
    fun withNoUiBoundTheEventCountsAsHandled() {
        assertTrue(CallbackInvoker(null)("onCancel", null))
    }
}
