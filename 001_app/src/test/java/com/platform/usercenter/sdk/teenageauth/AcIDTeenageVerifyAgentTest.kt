package com.platform.usercenter.sdk.teenageauth

import android.os.Looper
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AbilityCheckContinuation
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The ID SDK's teenage verification: with no trusted account app to hand it to, the caller is told on the
 * main thread that the feature is not supported (the upgrade check before it goes to a closed local port).
 */
@RunWith(RobolectricTestRunner::class)
class AcIDTeenageVerifyAgentTest {

    private val previousUrl = System.getProperty("account.serverUrl")

    @After
    fun restore() {
        if (previousUrl == null) System.clearProperty("account.serverUrl") else System.setProperty("account.serverUrl", previousUrl)
    }

    @Test
    fun withoutATrustedAccountAppTheCallerHearsNotSupported() {
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("account.serverUrl", "http://127.0.0.1:$closedPort/")
        val replies = mutableListOf<AcApiResponse<AcTeenagerVerifyResult>>()
        val agent = AcIDTeenageVerifyAgent()

        agent.startTeenageVerifyForResult(RuntimeEnvironment.getApplication(), "app-1", "scene", AcCallback { replies.add(it) })
        val deadline = System.currentTimeMillis() + 30_000
        while (replies.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val reply = replies.single()
        assertEquals(AbilityCheckContinuation.TEENATE_APP_VERSION_NOT_SUPPORT.code, reply.code)
        assertNull(reply.data)
    }
}
