package com.platform.usercenter.sdk.verifysystembasic

import android.app.Activity
import android.os.Looper
import com.platform.usercenter.account.ams.ipc.AbilityCheckContinuation
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ID SDK's verification: with no trusted account app to run it, the caller hears on the main thread
 * that its version does not support it, tagged with the request's business id (the upgrade check before it
 * goes to a closed local port).
 */
@RunWith(RobolectricTestRunner::class)
class AcIDVerifyAgentTest {

    private val previousUrl = System.getProperty("account.serverUrl")

    @After
    fun restore() {
        if (previousUrl == null) System.clearProperty("account.serverUrl") else System.setProperty("account.serverUrl", previousUrl)
    }

    @Test
    fun withoutATrustedAccountAppTheCallerHearsNotSupportedForItsBusiness() {
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("account.serverUrl", "http://127.0.0.1:$closedPort/")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<AcVerifyResultData>()

        AcIDVerifyAgent().startVerifyForResult(activity, VerifyParam(businessId = "b-7"), VerifySysCallBack { results.add(it) })
        val deadline = System.currentTimeMillis() + 30_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val result = results.single()
        assertEquals(AbilityCheckContinuation.VERIFY_APP_VERSION_NOT_SUPPORT.code, result.code)
        assertEquals("b-7", result.businessId)
    }
}
