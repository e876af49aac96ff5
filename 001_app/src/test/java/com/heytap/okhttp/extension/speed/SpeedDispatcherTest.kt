package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import speed.SpeedManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SpeedDispatcherTest {

    /** Keeps the speeds of the first sample only (later samples find the counters drained). */
    private class Recorder : SpeedListener {
        val sampled = CountDownLatch(1)
        @Volatile var down = -1.0
        @Volatile var up = -1.0
        override fun upSpeedCallback(speed: Double, limitRate: Double) {
            if (up < 0) up = speed
        }
        override fun downSpeedCallback(speed: Double, limitRate: Double) {
            if (down < 0) down = speed
            sampled.countDown()
        }
    }

    @Test
    fun registeredListenerGetsTheSampledSpeeds() {
        val dispatcher = SpeedDispatcher(SpeedManager())
        // 2000 bytes received and 1000 sent within one 20 ms sample period
        dispatcher.speedDetector.rxCounter.set(2000)
        dispatcher.speedDetector.txCounter.set(1000)
        val recorder = Recorder()
        assertTrue(dispatcher.registerSpeedListener(recorder, 20, TimeUnit.MILLISECONDS))
        assertTrue(recorder.sampled.await(5, TimeUnit.SECONDS))
        dispatcher.unregisterSpeedListener()
        // bytes per ms scaled by 1000/1024
        assertEquals(100 * 0.9765625, recorder.down, 1e-9)
        assertEquals(50 * 0.9765625, recorder.up, 1e-9)
        // the smoothed speed is seeded from the first sample: 100 bytes/ms * 1000 = 100000
        assertEquals(100000L, dispatcher.speedDetector.downloadSmoothedSpeed)
    }

    @Test
    fun oneListenerAtATimeUntilUnregistered() {
        val dispatcher = SpeedDispatcher(SpeedManager())
        assertTrue(dispatcher.registerSpeedListener(Recorder(), 1, TimeUnit.SECONDS))
        assertFalse(dispatcher.registerSpeedListener(Recorder(), 1, TimeUnit.SECONDS))
        dispatcher.unregisterSpeedListener()
        assertTrue(dispatcher.registerSpeedListener(Recorder(), 1, TimeUnit.SECONDS))
        dispatcher.unregisterSpeedListener()
    }

    @Test(expected = IllegalArgumentException::class)
    fun sampleRatioMustBePositive() {
        SpeedDispatcher(SpeedManager()).registerSpeedListener(Recorder(), 0, TimeUnit.SECONDS)
    }

    @Test
    fun percentageLimitIsCheckedAndClearsTheAbsoluteCap() {
        val manager = SpeedManager()
        val dispatcher = SpeedDispatcher(manager)
        dispatcher.setDownSpeedUpperBound(4096)
        assertEquals(4096L, manager.uploadLimit)
        dispatcher.setDownSpeedLimit(0.5)
        assertEquals(0.5, manager.uploadRate, 0.0)
        assertEquals(0L, manager.uploadLimit)
        try {
            dispatcher.setDownSpeedLimit(1.5)
            throw AssertionError("a percentage above 1 must be refused")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
