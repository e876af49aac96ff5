package app.wifi

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.BaseDefinition
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The Wi-Fi watch that the LAN server, the P2P group tracker and the publish coordinator start: Wi-Fi turning on,
 * as WifiStateReceiver posts it, runs the "on" action and stamps the time WiFiConditionChecker reads; Wi-Fi turning
 * off runs the "off" action. Registering twice adds no second handler.
 */
class WifiEventRegistrarTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private val savedTime = WifiEventRegistrar.lastEventTime
    private val source = SysEventSource()

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
        WifiEventRegistrar.lastEventTime = savedTime
    }

    private fun post(topic: SysEventTopic) = runBlocking {
        source.onEvent(SysEvent(topic, null))
        source.scope.coroutineContext[Job]!!.children.toList().joinAll()
    }

    @Test
    fun wifiOnAndOffReachTheirActions() {
        val heard = mutableListOf<String>()
        val registrar = WifiEventRegistrar({ synchronized(heard) { heard += "on" } }, { synchronized(heard) { heard += "off" } })
        registrar.registerListeners()
        registrar.registerListeners()
        WifiEventRegistrar.lastEventTime = 0L
        val before = System.currentTimeMillis()

        post(SysEventTopic.WifiEnabled)
        assertEquals(listOf("on"), heard)
        assertTrue(WifiEventRegistrar.lastEventTime >= before)

        post(SysEventTopic.WifiDisabled)
        assertEquals(listOf("on", "off"), heard)
    }
}
