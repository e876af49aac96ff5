package com.oplus.peldato.service

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.Binder
import android.os.PersistableBundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.store.CacheRegistry
import app.store.LogEventKey
import callback.ClearCallbackHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.EventTrackDispatcher
import statistics.StatisticsReporter
import statistics.StatisticsTracker

/** The statistics job service: the hourly job that the dispatcher schedules uploads the hour's counts, then clears them. */
@RunWith(RobolectricTestRunner::class)
class EventTrackTimerServiceTest {

    private val reported = mutableListOf<Triple<String, String, Map<String, String?>>>()
    private val cleared = CountDownLatch(1)

    private val reporter = object : StatisticsReporter {
        override fun getConfig(key: String, default: String): String? = null
        override fun onCommon(eventId: String, eventValue: String, params: Map<String, String?>): Boolean {
            reported += Triple(eventId, eventValue, params)
            return true
        }
        override fun recordError(code: String, reason: String) {}
        override fun setUserId(uid: String?) {}
        override fun recordEvent(eventId: String, eventValue: String) {}
        override fun recordDuration(event: String, eventValue: String, durationMs: Long) {}
        override fun recordEventWithParams(event: String, sceneKey: String?, eventValue: String, param1: String, param2: Map<String, String>) {}
    }

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun forget() {
        CacheRegistry.counters.clear()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun theScheduledHourlyJobUploadsTheHoursCountsThenClearsThem() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StatisticsTracker> { StatisticsTracker(reporter) }
            single<ClearCallbackHolder> { ClearCallbackHolder { cleared.countDown() } }
        }))
        runBlocking { EventTrackDispatcher(0).awaitReady() }
        val hourly = context.getSystemService(JobScheduler::class.java).getPendingJob(11102)!!
        assertEquals(EventTrackTimerService::class.java.name, hourly.service.className)
        CacheRegistry.counters.clear()
        CacheRegistry.counters[LogEventKey("20210001", "scan_count")] = ConcurrentHashMap(mapOf("ble" to 3L))

        val service = Robolectric.buildService(EventTrackTimerService::class.java).create().get()
        val params = JobParameters(Binder(), null, hourly.id, PersistableBundle(), null, null, 0, false, false, false, null, null, null)
        assertTrue(service.onStartJob(params))
        assertTrue(cleared.await(10, TimeUnit.SECONDS))

        // Other classes' events of this process may go up with it; the hour's count goes once.
        assertEquals(1, reported.count { it == Triple("scan_count", "20210001", mapOf("ble" to "3")) })
        assertTrue(CacheRegistry.counters.isEmpty())
        // jobFinished follows the clear on the job's coroutine.
        val deadline = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }
}
