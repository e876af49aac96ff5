package com.oplus.pantaconnect.breenoservice

import android.content.Intent
import com.oplus.pantaconnect.breeno.OplusBreenoVoiceIdentify
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration
import kotlinx.coroutines.cancel

/**
 * The cross-device wakeup service as the voice assistant drives it: this device answers a wake word
 * that it alone heard, and stays silent when another device of the same user heard it louder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OplusCyraraWakeupServiceTest {

    private lateinit var service: OplusCyraraWakeupService
    private lateinit var binder: OplusCyraraWakeupService.OplusCyraraWakeupServiceBinder
    private val results = ArrayList<Pair<Int, Int>>()
    private val callback = object : IOplusCyraraStateCallback.Stub() {
        override fun onCyraraStateChanged(state: Int, reason: Int) {
            results.add(state to reason)
        }
    }

    @Before
    fun startService() {
        System.load(System.getProperty("cpkit.library"))
        service = Robolectric.buildService(OplusCyraraWakeupService::class.java).create().get()
        binder = service.onBind(Intent()) as OplusCyraraWakeupService.OplusCyraraWakeupServiceBinder
        binder.registerCyraraWakeupCallback(callback, "com.test.voice", OplusBreenoVoiceIdentify(byteArrayOf(1, 2, 3, 4, 5)))
    }

    @After
    fun stopService() {
        binder.unregisterCyraraWakeupCallback(callback, "com.test.voice")
        val sink = service.session as? ServiceEventSink
        service.onDestroy()
        sink?.scope?.cancel()
        ServiceEventSink::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The wake word heard at -3840 here; [remote] is what another device published meanwhile. */
    private fun hearWakeWord(remote: ByteArray?) {
        binder.startCyraraWakeupSession(byteArrayOf(0xF1.toByte(), 0x00), 1)
        binder.updateCyraraWakeupSession(byteArrayOf(0xF1.toByte(), 0x00), 1)
        val sink = service.session as ServiceEventSink
        remote?.let { sink.onServiceData("LAN", "a1b2c3d4e5f6", "Pad", it) }
        shadowOf(sink.handlerThread.looper).idleFor(Duration.ofMillis(sink.platformTimeout + 10))
    }

    @Test
    fun answersWakeWordHeardAlone() {
        hearWakeWord(null)

        assertEquals(listOf(1), results.map { it.first })
    }

    @Test
    fun defersToLouderDeviceOfSameUser() {
        // the same user's voice id, heard at -2048 (above the -3800 baseline) by a pad in update
        hearWakeWord(byteArrayOf(1, 2, 3, 4, 0xF8.toByte(), 0x00, 0xF8.toByte(), 0x00, 2, 9, 1, 2))

        assertEquals(listOf(0 to 10013), results)
    }
}
