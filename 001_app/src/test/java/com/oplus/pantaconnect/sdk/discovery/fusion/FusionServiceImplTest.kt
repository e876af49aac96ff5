package com.oplus.pantaconnect.sdk.discovery.fusion

import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.DeviceType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/** The SDK's ANCS requests: a request that cannot reach the service fails its future instead of leaving it open. */
@RunWith(RobolectricTestRunner::class)
class FusionServiceImplTest {

    private fun failure(future: CompletableFuture<*>): Throwable? = try {
        future.get(20, TimeUnit.SECONDS)
        null
    } catch (e: ExecutionException) {
        e.cause
    }

    @Test
    fun aRequestTheServiceNeverTakesFailsItsFuture() {
        PlatformInitialization.init(RuntimeEnvironment.getApplication())
        val fusion = FusionServiceImpl()

        assertTrue(failure(fusion.bindAncs(BindAncsOptions("11:22:33:44:55:66", "id", DeviceType.PHONE, "Watch"))) != null)
        assertTrue(failure(fusion.unbindAncs("id")) != null)
        assertTrue(failure(fusion.activeAncs("id", true)) != null)
    }
}
