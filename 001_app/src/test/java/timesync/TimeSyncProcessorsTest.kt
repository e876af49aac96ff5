package timesync

import app.di2.NetMgrProvider
import app.di2.TimeSyncProvider
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.timesync.Options
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timesync2.TimeSync
import timesync2.TimeSyncService

/**
 * The time sync requests (start, stop, calibrate), each answered by its handler through the
 * shared delegate, TimeSync and the proxy that the route module's factories build.
 */
@RunWith(RobolectricTestRunner::class)
class TimeSyncProcessorsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun registerRouteModule() {
            ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
                factory<TimeSync>(definition = TimeSyncProvider)
                factory<TimeSyncService>(definition = NetMgrProvider(this))
            }))
        }
    }

    private val options = Options.newBuilder().setDeviceId("peer").build().toByteArray()

    private fun reply(bytes: ByteArray?) = SealedResult.parseFrom(bytes)

    @Test
    fun emptyPayloadsAreAnsweredWithTheNetworkManagerError() = runBlocking {
        val replies = listOf(
            StartProcessor().handleRequest("startTimeSync", ByteArray(0)),
            StopProcessor().handleRequest("stopTimeSync", null),
            CalibrateProcessor().handleRequest("calibrateTimeSync", byteArrayOf(1)),
        )
        for (r in replies.map(::reply)) {
            assertEquals(ResultCode.ERROR, r.resultCode)
            assertEquals(ErrorCode.ERROR_CODE_FOR_NETWORK_MANAGER, r.errorCode)
        }
    }

    @Test
    fun stopWithNothingStartedSucceedsWithAZeroFlag() = runBlocking {
        val r = reply(StopProcessor().handleRequest("stopTimeSync", options))
        assertEquals(ResultCode.SUCCESS, r.resultCode)
        assertArrayEquals(byteArrayOf(0), r.data.toByteArray())
    }

    @Test
    fun calibrationFromAnEmptyCacheOrWithoutSocketOptionsFails() = runBlocking {
        val fromCache = reply(CalibrateProcessor().handleRequest("calibrateTimeSync", byteArrayOf(1) + options))
        val fresh = reply(CalibrateProcessor().handleRequest("calibrateTimeSync", byteArrayOf(0) + options))
        val start = reply(StartProcessor().handleRequest("startTimeSync", options))
        assertEquals(listOf(ResultCode.ERROR, ResultCode.ERROR, ResultCode.ERROR),
            listOf(fromCache.resultCode, fresh.resultCode, start.resultCode))
    }
}
