package app.receiver

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ComponentBundle
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import di.definition.BaseDefinition
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The status registry as the application joins it, for tests of the receivers it starts: a fresh system-event
 * source as the registry's StateCallback and a ShareHandlerRegistry on it. A subscription starts the receivers of
 * its topics; [send] hands a broadcast only to the receivers started since the test began (not to those that the
 * application or earlier tests registered). The container's definitions are put back and the source stopped afterwards.
 */
abstract class StatusRegistryTestBase {

    // Taken once the application has started, so that its own definitions stay for its background work.
    private lateinit var saved: Map<String, BaseDefinition<*>>
    protected lateinit var context: Context
    protected val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEvent>()
    private lateinit var earlier: Set<Any>
    private val registry by lazy { ShareHandlerRegistry() }

    /** Definitions a test adds beside the context and the event source. */
    protected open fun ComponentBundle.definitions() {}

    @Before
    fun startRegistry() {
        System.load(System.getProperty("cpkit.library"))
        context = RuntimeEnvironment.getApplication()
        saved = HashMap(ServiceContainer.registry.container.definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            definitions()
        }))
        earlier = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.map { it.broadcastReceiver }.toSet()
    }

    @After
    fun restoreDefinitions() {
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    protected fun subscribe(vararg topics: SysEventTopic) {
        registry
        val subscriber = EventBusRegistry(source)
        topics.forEach { topic -> subscriber.register(topic) { _, event -> heard += event } }
    }

    protected fun send(intent: Intent) {
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)
            .filter { it !in earlier }.forEach { it.onReceive(context, intent) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The next [count] events the subscribers heard, and no more, each as [describe] gives it, counted: the bus
     * hands each event on in a coroutine of its own, so their order is not kept.
     */
    protected fun <T> heard(count: Int, describe: (SysEvent) -> T): Map<T, Int> =
        List(count) { describe(heard.poll(10, TimeUnit.SECONDS)!!) }.also { assertNull(heard.poll(300, TimeUnit.MILLISECONDS)) }
            .groupingBy { it }.eachCount()

    protected fun <T> counted(vararg items: T): Map<T, Int> = items.toList().groupingBy { it }.eachCount()
}
