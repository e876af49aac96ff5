package nfc.pair

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.share.ShareOperationEntity
import com.oplus.peldato.PeldaToApplication
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.SharedData
import interconnect.share.ShareAgent
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.error.SameActionNfcException
import nfc.error.UserRejectNfcException
import nfc.statistics.NfcStatisticsCounters
import nfc.strategy.ActionResult
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import peldato.config.DeviceFeatureReader

/**
 * A tap pairing that fails: an error thrown by any of NfcPair's jobs ends the pairing through its
 * scope's PairExceptionHandler. The app waiting on its share gets result 99, the pairing's owner is
 * told a failed ActionResult carrying the error, the pairing's scope stops, and the statistics record
 * whether the user ended it (a rejection) or not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class PairExceptionHandlerTest {
    private val counters = NfcStatisticsCounters.getInstance()
    private val savedFlag = counters.userCancelFlag
    private val savedFailures = counters.failureCount
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        // The pairing's card service reads the device's features when it is first made.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        counters.userCancelFlag = savedFlag
        counters.failureCount = savedFailures
    }

    private fun failWith(error: Throwable): Triple<NfcPair, ActionResult, ShareOperationEntity> {
        val told = LinkedBlockingQueue<ActionResult>()
        val pair = NfcPair({ told.put(it) }, {}, { false })
        val share = ShareOperationEntity(ShareAgent("a1", "com.example.share", 42), SharedData(), CardOptions())
        pair.shareRequest = share
        pair.scope.launch { throw error }
        return Triple(pair, told.poll(10, TimeUnit.SECONDS)!!, share)
    }

    @Test
    fun aFailedPairingIsToldToItsOwnerAndTheWaitingApp() = runBlocking {
        val failures = counters.failureCount
        val error = UserRejectNfcException("rejected on the card")
        val (pair, result, share) = failWith(error)

        assertFalse(result.result)
        assertSame(error, result.throwable)
        assertSame(share, result.shareOperationEntity)
        assertEquals(99, withTimeout(10_000) { share.sealedResultDeferred.await() }.getOrThrow().resultCode)
        assertFalse(pair.scope.isActive)
        assertEquals(failures + 1, counters.failureCount)
        assertEquals(1, counters.userCancelFlag)
    }

    @Test
    fun anErrorTheUserDidNotCauseIsNotCountedAsTheirs() {
        counters.userCancelFlag = 1
        val (_, result, _) = failWith(SameActionNfcException())

        assertFalse(result.result)
        assertEquals(0, counters.userCancelFlag)
    }
}
