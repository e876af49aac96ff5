package com.oplus.peldato.datatrans.dbs

import android.app.ActivityManager
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.sdk.DataBusOption
import com.oplus.peldato.sdk.InternalTopic
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import participant.SdkParticipant

/**
 * The "DataBus" component of CoreService, as ComponentRegistry holds it (a DispatcherProxy over the
 * data bus dispatcher): an app's createPublisher puts the topic in its package's session, unless
 * the package may not publish it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DataBusRequestDispatcherImplTest {

    private val sessions get() = DbsManager.SingletonHolder.instance.sessions

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun clearSessions() = sessions.clear()

    private fun createPublisher(component: DispatcherProxy, packageName: String, pid: Int): SealedResult {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(packageName, pid, arrayOf(packageName))
        ))
        val option = DataBusOption.newBuilder().setPid(pid).setClientId(3)
            .setTopic(InternalTopic.newBuilder().setName("weather").setTag(1)).build()
        return SealedResult.parseFrom(component.dispatchSync("createPublisher", "", option.toByteArray()))
    }

    @Test
    fun aPublisherIsCreatedInTheSessionOfTheCallersPackage() {
        val component = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)!!
        assertEquals("DataBus", component.serviceName)
        val app = RuntimeEnvironment.getApplication()

        assertEquals(ResultCode.SUCCESS, createPublisher(component, app.packageName, 4242).resultCode)
        // The session also holds the program's own publisher, made at start.
        val publisher = sessions[app.packageName]!!.getPublisherTopics().entries.single { (it.key as SdkParticipant).pid == 4242 }
        assertEquals(setOf(ONetTopic("weather", 1, null)), publisher.value)
    }

    @Test
    fun aPackageWithoutATopicProfileIsRefused() {
        val component = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)!!
        assertEquals(ResultCode.ERROR, createPublisher(component, "com.example.other", 4343).resultCode)
        assertNull(sessions["com.example.other"])
    }
}
