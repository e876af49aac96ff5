package app.bluetooth.filters

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.connectivity.ble.AppStateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowSystemProperties
import peldato.config.SystemSettingsReader
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The watch link monitor: app-install events reach the send queue, and stalled reads with the screen off close the link. */
@RunWith(RobolectricTestRunner::class)
class BleConnectionProtocolMonitorTest {

    @After
    fun tearDown() {
        ServiceContainer.registry.container.definitions.clear()
    }

    @Test
    fun theRegionsHealthAppEventIsQueuedForTheWatch() {
        ShadowSystemProperties.override("ro.oplus.image.my_stock.type", "domestic")
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<SystemSettingsReader> { SystemSettingsReader(null) } }))
        val monitor = BleConnectionProtocolMonitor()
        val queue = BleSendCacheQueue()
        monitor.sendQueue = queue
        val receiver = AppStateListener(monitor)
        val context = RuntimeEnvironment.getApplication()

        // In the domestic region only the domestic package counts.
        receiver.onReceive(context, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.heytap.health.international")))
        receiver.onReceive(context, Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.heytap.health")))

        val removed = listOf(0xAF, 0xAF, 0x00, 0x31, 0x00).map { it.toByte() }
        assertEquals(listOf(removed to null), queue.queue.map { it.data.toList() to it.profileId })
    }

    @Test
    fun screenOffWithNoReadsClosesTheLinkWhileAudioWaits() {
        val monitor = BleConnectionProtocolMonitor()
        val queue = BleSendCacheQueue()
        queue.enqueue("oaf.service.audio", byteArrayOf(1))
        val closed = CountDownLatch(1)
        monitor.sendQueue = queue
        monitor.connection = object : BleConnectionProtocolMonitor.ConnectionHandle {
            override fun close() = closed.countDown()
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        monitor.scope = scope
        try {
            // The last read lies past the 3500 ms no-read limit.
            monitor.lastReadTimeMs.set(SystemClock.elapsedRealtime())
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
            ScreenStateListener(monitor).onScreenStateChanged(false)
            scope.launch { ProtocolMonitorStartJob(monitor).run() }
            assertTrue(closed.await(10, TimeUnit.SECONDS))
        } finally {
            scope.cancel()
        }
    }
}
