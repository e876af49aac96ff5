package com.oplus.peldato.account

import android.content.Intent
import android.os.Looper
import com.platform.usercenter.account.ams.ILogoutCallback
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver
import com.platform.usercenter.common.constants.AcConstants
import executor.ExecutorHolder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trace.upload.ChainManager

/**
 * The account SDK's init providers (one per process; they serve no rows or calls): creating one keeps
 * the trace store and registers the logout receiver, so an account logout broadcast reaches the
 * registered logout callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class SubAccountProcessProviderTest {

    private val previousExecutor = ExecutorHolder.executor
    private var logouts = 0
    private val callback = ILogoutCallback { logouts++ }

    @After
    fun restore() {
        ExecutorHolder.executor.shutdown()
        ExecutorHolder.executor = previousExecutor
        AcIDAccountOperateReceiver.logoutCallbacks.remove(callback)
        ChainManager.traceConfigStore = null
    }

    @Test
    fun creationKeepsTheTraceStoreAndALogoutBroadcastReachesTheLogoutCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        // One worker, so the registration queued by onCreate is done once a later task has run.
        ExecutorHolder.executor = Executors.newSingleThreadExecutor()
        AcIDAccountOperateReceiver.logoutCallbacks.add(callback)

        Robolectric.buildContentProvider(SubAccountProcessProvider::class.java).create()
        ExecutorHolder.executor.submit {}.get(10, TimeUnit.SECONDS)
        assertNotNull(ChainManager.traceConfigStore)

        app.sendBroadcast(Intent(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT), "com.usercenter.permission.COMPONENT_SAFE")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logouts)
    }
}
