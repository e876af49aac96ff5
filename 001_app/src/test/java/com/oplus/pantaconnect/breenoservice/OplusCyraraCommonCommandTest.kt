package com.oplus.pantaconnect.breenoservice

import android.content.Intent
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.breenoservice.CyraraVoiceThresholdRecord
import com.oplus.peldato.breenoservice.DeviceScoreRecord
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The voice assistant's common command (type 1000: a 10-byte header, then the JSON config) sets the wake
 * thresholds (in hundredths) and each platform's decision delay; a config that can't be read gives the built-in
 * thresholds and a 300 ms delay.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OplusCyraraCommonCommandTest {

    private lateinit var service: OplusCyraraWakeupService
    private lateinit var binder: OplusCyraraWakeupService.OplusCyraraWakeupServiceBinder
    private val saved = listOf(DeviceScoreRecord.mostValueVoiceThreshold, DeviceScoreRecord.outFocusRangeValueVoiceThreshold,
        DeviceScoreRecord.validIntervalThreshold, DeviceScoreRecord.aceAmplitudeIntervalsThreshold)

    @Before
    fun startService() {
        System.load(System.getProperty("cpkit.library"))
        service = Robolectric.buildService(OplusCyraraWakeupService::class.java).create().get()
        binder = service.onBind(Intent()) as OplusCyraraWakeupService.OplusCyraraWakeupServiceBinder
    }

    @After
    fun stopService() {
        val sink = service.session as? ServiceEventSink
        service.onDestroy()
        sink?.scope?.cancel()
        ServiceEventSink::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DeviceScoreRecord.mostValueVoiceThreshold = saved[0]
        DeviceScoreRecord.outFocusRangeValueVoiceThreshold = saved[1]
        DeviceScoreRecord.validIntervalThreshold = saved[2]
        DeviceScoreRecord.aceAmplitudeIntervalsThreshold = saved[3]
    }

    private fun command(json: String) {
        val body = json.toByteArray()
        // max -38, min -67, interval 10 (hundredths), then the platform timeout 500 and two spare bytes
        val header = byteArrayOf(0xFF.toByte(), 0xDA.toByte(), 0xFF.toByte(), 0xBD.toByte(), 0, 10, 0x01, 0xF4.toByte(), 0, 0)
        binder.setCyraraCommonCommand(1000, header.size + body.size, header + body)
    }

    private fun stored(key: String) =
        CyraraVoiceThresholdRecord.getInstance(RuntimeEnvironment.getApplication()).getString(key, "")

    @Test
    fun theCommandSetsTheThresholdsAndTheDecisionDelay() {
        command("""{"multiDevicePlatformTimeout":{"default":450,"MT6991":610,"MT6993":620,"SM8850":630},
            "multiDevice":{"maxAmplitudeThresh":-30,"minAmplitudeThresh":-60,"normalAmplitudeIntervals":8,"aecAmplitudeIntervals":15}}""")
        val sink = service.session as ServiceEventSink

        assertEquals(listOf<Short>(-3000, -6000, 800, 1500), listOf(DeviceScoreRecord.mostValueVoiceThreshold,
            DeviceScoreRecord.outFocusRangeValueVoiceThreshold, DeviceScoreRecord.validIntervalThreshold,
            DeviceScoreRecord.aceAmplitudeIntervalsThreshold))
        assertEquals(listOf("-3000", "-6000", "800", "1500", "500"), listOf("maxAmplitudeThresh", "minAmplitudeThresh",
            "normalAmplitudeIntervals", "aecAmplitudeIntervals", "multiDevicePlatformTimeout").map(::stored))
        // The threshold sent to the other devices is one above the out-of-focus one: -5999.
        assertArrayEquals(byteArrayOf(0xE8.toByte(), 0x91.toByte()), sink.thresholdBytes)
        // This device's chip is none of the three named, so a wake session waits the default delay.
        assertEquals(450L, sink.platformTimeout)
    }

    @Test
    fun anUnreadableConfigGivesTheBuiltInThresholds() {
        command("""{"multiDevice":{}}""")
        val sink = service.session as ServiceEventSink

        assertEquals(listOf<Short>(-3800, -6700, 1000, 2000), listOf(DeviceScoreRecord.mostValueVoiceThreshold,
            DeviceScoreRecord.outFocusRangeValueVoiceThreshold, DeviceScoreRecord.validIntervalThreshold,
            DeviceScoreRecord.aceAmplitudeIntervalsThreshold))
        assertEquals(300L, sink.platformTimeout)
    }
}
