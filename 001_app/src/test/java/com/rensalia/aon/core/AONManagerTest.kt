package com.rensalia.aon.core

import android.content.Intent
import android.content.ComponentName
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.view.Surface
import com.rensalia.aon.common.ConnectionCallbackNew
import com.rensalia.aon.utils.IAONEventListener
import com.rensalia.aon.utils.IAONService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The wake-up service's gaze unit connects to the AON system service through AONManager.initNew: the
 * bound service is handed to the registered callbacks and serves getServerState; release(false)
 * keeps the binding while a callback is registered and drops it once none is left.
 */
@RunWith(RobolectricTestRunner::class)
class AONManagerTest {
    private val aonComponent = ComponentName("com.rensalia.aon", "com.rensalia.aon.AONService")

    private class FakeAonService : Binder(), IAONService {
        init { attachInterface(this, "com.rensalia.aon.utils.IAONService") }
        override fun asBinder(): IBinder = this
        override fun registerListener(listener: IAONEventListener?, engineType: Int) = 0
        override fun unRegisterListener(listener: IAONEventListener?, engineType: Int) = 0
        override fun start(engineType: Int) = 0
        override fun stop(engineType: Int) = 0
        override fun enroll(timeout: Int, token: String?, previewSurface: Surface?) = 0
        override fun getEnrolledFaceCount(userId: Int, packageName: String?) = 0
        override fun remove(templateId: Int, token: String?) = 0
        override fun setGestureCourseState(engineType: Int) = 0
        override fun getServerState() = "running"
        override fun getVersionInfo() = "1"
    }

    private class RecordingCallback : ConnectionCallbackNew {
        var connected: ComponentName? = null
        var binder: IBinder? = null
        override fun onServiceConnect(name: ComponentName?, binder: IBinder?) { connected = name; this.binder = binder }
        override fun onServiceDisconnect(name: ComponentName?) { connected = null }
    }

    @Before
    fun resetManager() {
        // The manager is a process-wide singleton that earlier tests (the wake-up service) may have bound.
        AONManager.getInstance().release()
    }

    @After
    fun releaseManager() {
        AONManager.getInstance().release()
    }

    @Test
    fun initNewBindsTheAonServiceAndReleaseWaitsForTheLastCallback() {
        val app = RuntimeEnvironment.getApplication()
        val service = FakeAonService()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(aonComponent), aonComponent, service)
        val callback = RecordingCallback()
        val manager = AONManager.getInstance()

        assertEquals("Unknown", manager.serverState)
        manager.initNew(app, callback)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(aonComponent, callback.connected)
        assertSame(service, callback.binder)
        assertEquals("running", manager.serverState)

        // A registered callback means an action is running: release(false) keeps the service.
        manager.release(false)
        assertEquals("running", manager.serverState)

        manager.removeConnectionCallbackNew(callback)
        manager.release(false)
        assertEquals("Unknown", manager.serverState)
    }
}
