package statistics

import android.app.job.JobScheduler
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.EventTrackTimerService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.util.concurrent.TimeUnit

/**
 * The core service's start readies the statistics component of its registry, which schedules the
 * statistics job service daily and every two hours, each only on an unmetered network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class StatisticsRequestDispatcherTest {

    @Test
    fun theCoreServicesStartSchedulesTheDailyAndTwoHourlyStatisticsJobs() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        val scheduler = app.getSystemService(JobScheduler::class.java)

        Robolectric.buildService(CoreService::class.java).create()
        val deadline = System.currentTimeMillis() + 10_000
        while (scheduler.allPendingJobs.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val jobs = scheduler.allPendingJobs.associateBy { it.id }
        assertEquals(setOf(11101, 11102), jobs.keys)
        assertEquals(TimeUnit.DAYS.toMillis(1), jobs.getValue(11101).intervalMillis)
        assertEquals(TimeUnit.HOURS.toMillis(2), jobs.getValue(11102).intervalMillis)
        jobs.values.forEach {
            assertEquals(EventTrackTimerService::class.java.name, it.service.className)
            assertEquals(android.app.job.JobInfo.NETWORK_TYPE_UNMETERED, it.networkType)
        }
    }
}
