package statistics

import accessory.register.AccessoryManager
import android.content.Context
import app.accessory.AccessoryInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.framework.FrameworkServiceDescription
import app.peer.ServiceType
import app.stats.DailyStatisticsRecorder
import datatrans.transport.AccessoryController
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The file transfer event: started for an accessory, reported once its transfer finishes. */
@RunWith(RobolectricTestRunner::class)
class FileTransferStatisticTest {

    private val accessory = AccessoryInfo("00:11:22:33:44:66", 0x02, 0).apply { id = 0x7E57_F11EL; transportType = 2 }
    private val service = FrameworkServiceDescription(appName = "com.example.files", connectivityFlags = 255, agentId = 0xFE02,
        profileId = "files", role = 1, connectMode = ServiceType.DYNAMIC)

    /** The tracker the daily statistics report through, kept from the first use; the test puts its own in. */
    private val trackerLazy = DailyStatisticsRecorder::class.java.getDeclaredField("statisticsService")
        .apply { isAccessible = true }.get(DailyStatisticsRecorder)
    private val trackerValue = trackerLazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
    private val savedTracker = trackerValue.get(trackerLazy)

    @After
    fun tearDown() {
        trackerValue.set(trackerLazy, savedTracker)
        AccessoryController.getInstance().removeAccessory(accessory.id)
        AccessoryManager.getInstance().serviceRepo.descriptionCache.services.remove(service.agentId)
    }

    @Test
    fun aFailedTransferAlsoSendsItsSyncFailure() {
        val reported = ArrayList<Map<*, *>>()
        trackerValue.set(trackerLazy, StatisticsTracker(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticsReporter::class.java)) { _, m, args ->
            if (m.name == "onCommon") reported.add(args[2] as Map<*, *>)
            false
        } as StatisticsReporter))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        AccessoryController.getInstance().addAccessory(accessory)
        AccessoryManager.getInstance().serviceRepo.descriptionCache.services[service.agentId] = service

        FileTransferStatistic.recordFileStart(accessory.id, service.profileId, service.role, 4096L)
        FileTransferStatistic.finishFileTransfer(service.agentId, 2, accessory.id, false)

        assertTrue(reported.single().containsKey("relatedId"))
    }
}
