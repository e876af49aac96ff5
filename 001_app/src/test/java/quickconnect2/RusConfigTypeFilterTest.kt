package quickconnect2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import config.api.AppConfig2
import di.definition.BaseDefinition
import java.lang.reflect.Proxy
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import peldato.config.SupportedLinkReader
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The scan's Wi-Fi traffic rule (ScanAutomaticFilter subscribes it under WifiLinkSpeed) takes the RUS config's poll
 * interval as its threshold when the RUS config changes, as the config receiver posts it; other config types leave it.
 */
class RusConfigTypeFilterTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private var interval = 350

    private val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
        if (m.name == "pollInterval") interval else null
    } as AppConfig2

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<SupportedLinkReader> { SupportedLinkReader(config) }
        }))
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
    }

    private fun SysEventSource.postAndWait(event: SysEvent) = runBlocking {
        onEvent(event)
        scope.coroutineContext[Job]!!.children.toList().joinAll()
    }

    @Test
    fun aRusConfigChangeSetsTheTrafficThreshold() {
        val source = SysEventSource()
        val observer = WifiTrafficObserver {}
        EventBusRegistry(source).subscribe(SysEventTopic.WifiLinkSpeed, RusConfigTypeFilter(observer))

        source.postAndWait(SysEvent(SysEventTopic.RusConfigChanged, RusConfigType.ALL_CONFIG))
        assertEquals(350, observer.threshold)

        interval = 500
        source.postAndWait(SysEvent(SysEventTopic.RusConfigChanged, RusConfigType.EXTEND_CONFIG))
        assertEquals(350, observer.threshold)
        source.postAndWait(SysEvent(SysEventTopic.RusConfigChanged, RusConfigType.BASE_CONFIG))
        assertEquals(500, observer.threshold)
    }
}
