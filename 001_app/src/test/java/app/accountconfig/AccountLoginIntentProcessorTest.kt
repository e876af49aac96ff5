package app.accountconfig

import account2.AccountInfo
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** getAccountLoginIntent answers through the bundle-stream callback, under its method name. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginIntentProcessorTest {

    @Test
    fun withoutAnAccountTheReplyIsAConnectionErrorAndTheBundleStaysEmpty() = runBlocking {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<AccountInfo> { AccountInfo(null) } }))
        val replies = mutableListOf<Triple<String, ByteArray, Bundle>>()

        AccountLoginIntentProcessor().handleBundleStream(ByteArray(0)) { method, data, bundle ->
            replies.add(Triple(method, data, bundle))
        }

        val (method, data, bundle) = replies.single()
        assertEquals("getAccountLoginIntent", method)
        val result = SealedResult.parseFrom(data)
        assertEquals(ResultCode.ERROR, result.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, result.errorCode)
        assertTrue(bundle.isEmpty)
    }
}
