package app.contract

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import config.api.AppConfig2
import di.definition.BaseDefinition
import hotspot.listener.StateCallback
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.SupportedLinkReader
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The cloud discovery version that the LAN discovery checks: a RUS change makes the manager read the version from
 * the config again, keep it and tell its subscribers once it differs; an unchanged version tells nobody, and a read
 * that fails falls back to version 1.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CloudDiscoveryVersionManagerTest {

    private lateinit var saved: Map<String, BaseDefinition<*>>
    private lateinit var bus: StateCallback
    private lateinit var original: CloudDiscoveryVersion
    private val changes = LinkedBlockingQueue<SysEvent>()
    private val subscriber by lazy { EventBusRegistry(bus) }

    // What the RUS config holds: a version, or a failed read.
    @Volatile
    private var stored: Result<CloudDiscoveryVersion>? = null

    // The program's own config for everything else that the RUS change makes its subscribers read.
    private var programs: AppConfig2? = null
    private val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, args ->
        if (m.name == "sessionToken") stored else m.invoke(programs, *(args ?: emptyArray()))
    } as AppConfig2

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        saved = HashMap(ServiceContainer.registry.container.definitions)
        original = CloudDiscoveryVersion.discoveryVersion
        stored = Result.success(original)
        programs = ServiceContainer.registry.resolve(SupportedLinkReader::class.java).delegate
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<SupportedLinkReader> { SupportedLinkReader(config) }
        }))
        bus = ServiceContainer.registry.resolve(StateCallback::class.java)
        subscriber.register(SysEventTopic.CloudDiscoveryVersionChanged) { _, event -> changes += event }
    }

    @After
    fun restore() {
        // The manager keeps its version for the process: it reads the one it had before the test again.
        if (CloudDiscoveryVersion.discoveryVersion != original) {
            stored = Result.success(original)
            rusChanged()
            changes.poll(10, TimeUnit.SECONDS)
        }
        subscriber.unregister(SysEventTopic.CloudDiscoveryVersionChanged)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    // As the config receiver posts it, with the config type that changed.
    private fun rusChanged() = bus.onError(SysEvent(SysEventTopic.RusChanged, RusConfigType.ALL_CONFIG))

    @Test
    fun aRusChangeUpdatesTheVersionAndTellsItsSubscribersOnlyWhenItDiffers() {
        val newer = CloudDiscoveryVersion(original.majorVersion + 1, 2)
        stored = Result.success(newer)
        rusChanged()
        assertEquals(SysEventTopic.CloudDiscoveryVersionChanged, changes.poll(10, TimeUnit.SECONDS)!!.topic)
        assertEquals(newer, CloudDiscoveryVersion.discoveryVersion)

        rusChanged()
        assertNull(changes.poll(500, TimeUnit.MILLISECONDS))
        assertEquals(newer, CloudDiscoveryVersion.discoveryVersion)

        stored = Result.failure(IllegalStateException("no cloud discovery version"))
        rusChanged()
        assertEquals(SysEventTopic.CloudDiscoveryVersionChanged, changes.poll(10, TimeUnit.SECONDS)!!.topic)
        assertEquals(CloudDiscoveryVersion(1, 1), CloudDiscoveryVersion.discoveryVersion)
    }
}
