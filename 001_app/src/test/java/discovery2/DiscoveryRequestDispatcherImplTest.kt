package discovery2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import discovery.usecase.ServiceDiscovery2
import kotlinx.coroutines.Job
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's dispatcher, told that a client process died: the fusion session and the service
 * registrations drop that pid, and only the listeners and accept jobs keyed by it go.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoveryRequestDispatcherImplTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val server = DiscoveryServerHolder.server

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        server.displayDeviceChangedResponseMap.clear()
        server.discoveryJobs.clear()
    }

    @Test
    fun aDeadProcessLosesOnlyWhatItsPidRegistered() {
        val calls = mutableListOf<String>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            calls.add("${m.name}(${args?.joinToString()})")
            null
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<FusionSession> { fusion }
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))
        val listener: (String, ByteArray) -> Boolean = { _, _ -> true }
        listOf("com.a:1234:agent", "com.b:99:agent", "com.a:x:1234").forEach { server.displayDeviceChangedResponseMap[it] = listener }
        val dead = Job()
        val alive = Job()
        server.discoveryJobs["com.a:1234:agent"] = dead
        server.discoveryJobs["com.b:99:agent"] = alive

        DiscoveryRequestDispatcherImpl().setStatus(1234)

        assertEquals(listOf("onProcessDead(1234)", "stopRegisterServiceByPid(1234)"), calls)
        assertEquals(setOf("com.b:99:agent", "com.a:x:1234"), server.displayDeviceChangedResponseMap.keys)
        assertEquals(setOf("com.b:99:agent"), server.discoveryJobs.keys)
        assertTrue(dead.isCancelled && !alive.isCancelled)
    }
}
