package datatrans.transport

import android.app.Application
import app.bluetooth.BluetoothSocketHelper
import app.di3.ServiceContainer
import app.util.AnnotationHelper
import authcheck.OcsAuthChecker
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The Transport service's start: it starts the framework service, re-registers the accessory
 * profiles on each boot completion and installs the OCS auth checker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class TransportRequestDispatcherImplTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val source get() = ServiceContainer.scope.registry.resolve(StateCallback::class.java) as SysEventSource
    private lateinit var bootSubscribers: List<Any>
    private val checker = AnnotationHelper.authChecker
    private val initialised = BluetoothSocketHelper.initialised

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        bootSubscribers = source.subscribers[SysEventTopic.BootCompleted]?.toList() ?: emptyList()
    }

    @After
    fun restore() {
        AnnotationHelper.authChecker = checker
        BluetoothSocketHelper.initialised = initialised
        source.subscribers[SysEventTopic.BootCompleted]?.retainAll(bootSubscribers)
    }

    @Test
    fun startsTheFrameworkServiceAndRegistersProfilesOnBoot() {
        generateSequence { shadowOf(app).nextStartedService }.count()
        assertTrue(runBlocking(Dispatchers.IO) { TransportRequestDispatcherImpl().awaitReady() })

        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertEquals(1, started.count { it.component?.className == FrameworkService::class.java.name })
        val added = source.subscribers[SysEventTopic.BootCompleted]!!.filter { it !in bootSubscribers }
        assertEquals(listOf(ProfileRegistrationHandler.instance), added.map { it.listeners[SysEventTopic.BootCompleted] })
        assertTrue(AnnotationHelper.authChecker is OcsAuthChecker)
    }
}
