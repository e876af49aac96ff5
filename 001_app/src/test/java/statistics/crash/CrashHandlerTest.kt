package statistics.crash

import android.os.Looper
import app.mapping.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.cache.ExceptionCacheDao
import statistics.cache.ExceptionCacheDbHelper
import statistics.cache.ExceptionEntity
import track.event.CloudConfig
import java.time.Duration

/** The cloud config module's crash collector: records its uncaught exceptions, hands them on, flushes them. */
@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    private val original = Thread.getDefaultUncaughtExceptionHandler()
    private val handedOn = mutableListOf<Throwable>()

    @Before
    fun setUp() {
        // Only the test thread's exceptions count: an earlier test's stray background coroutine may fail meanwhile.
        val testThread = Thread.currentThread()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> if (t === testThread) handedOn.add(e) }
        AppUtils.appContext = null
        CloudConfig(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        CrashHandler.instance?.executor?.shutdown()
        CrashHandler.instance = null
        Thread.setDefaultUncaughtExceptionHandler(original)
        AppUtils.appContext = null
    }

    private fun cloudConfigError() = IllegalStateException("boom").apply {
        stackTrace = arrayOf(StackTraceElement("com.heytap.nearx.cloudconfig.Loader", "load", "Loader.kt", 1))
    }

    private fun rows(): List<ExceptionEntity> = synchronized(ExceptionCacheDao.LOCK) {
        val db = ExceptionCacheDbHelper.openDatabase()
        try {
            db.query("table_exception_cache", null, null, null, null, null, "_id").use { c ->
                generateSequence { if (c.moveToNext()) ExceptionEntity.fromCursor(c) else null }.toList()
            }
        } finally {
            db.close()
        }
    }

    @Test
    fun recordsTheModulesExceptionsOncePerTraceAndHandsThemOn() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        val error = cloudConfigError()
        val other = RuntimeException("elsewhere")
        handler.uncaughtException(Thread.currentThread(), error)
        handler.uncaughtException(Thread.currentThread(), error)
        handler.uncaughtException(Thread.currentThread(), other)

        assertEquals(listOf(error, error, other), handedOn)
        val row = rows().single()
        assertEquals(20246L, row.moduleId)
        assertEquals("2.3.9", row.moduleVersion)
        assertEquals(2, row.count)
        assertEquals(32, row.md5.length)
        assertTrue(row.exception.contains("boom"))
    }

    @Test
    fun theStartupFlushReportsTheCacheAndEmptiesIt() {
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), cloudConfigError())
        assertEquals(1, rows().size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        CrashHandler.instance.executor.submit {}.get()

        assertTrue(rows().isEmpty())
    }
}
