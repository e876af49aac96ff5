package appmonitor

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.osense.OsenseResEventClient
import com.oplus.osense.eventinfo.OsenseEventCallback
import com.oplus.osense.eventinfo.OsenseEventResult
import com.oplus.peldato.PeldaToApplication
import gamemode.GameModeHolder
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
import settings.SettingsStore
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The game scene: subscribing to GameStart/GameStop starts the receiver, which registers with the system's
 * scene-event client; a "Game" scene event (type 101) then turns the stored game mode on or off and is
 * reported under its topic, while other scenes are ignored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GameModeReceiverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEventTopic>()
    private val stored = LinkedBlockingQueue<Boolean>()
    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, args ->
        if (m.name == "setGameModeEnabled") stored += args[0] as Boolean else throw UnsupportedOperationException(m.name)
        null
    } as SettingsStore

    @Suppress("UNCHECKED_CAST")
    private fun sceneCallbacks() = OsenseResEventClient::class.java.getDeclaredField("callbacks")
        .apply { isAccessible = true }.get(OsenseResEventClient.getInstance()) as Map<OsenseEventCallback, *>

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            single<GameModeHolder> { GameModeHolder(settings) }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun gameScenesSwitchTheStoredGameModeAndAreReported() {
        val before = sceneCallbacks().keys.toSet()
        val subscriber = EventBusRegistry(source)
        for (topic in listOf(SysEventTopic.GameStart, SysEventTopic.GameStop)) {
            subscriber.register(topic) { _, event -> heard += event.topic }
        }
        val callback = (sceneCallbacks().keys - before).single()
        fun scene(type: Int, state: Int, name: String) =
            callback.onEventSceneChanged(OsenseEventResult(type, state, Bundle().apply { putString("scene", name) }))

        scene(101, 0, "Game")
        assertEquals(SysEventTopic.GameStart, heard.poll(10, TimeUnit.SECONDS))
        assertEquals(true, stored.poll(1, TimeUnit.SECONDS))
        scene(101, 1, "Game")
        assertEquals(SysEventTopic.GameStop, heard.poll(10, TimeUnit.SECONDS))
        assertEquals(false, stored.poll(1, TimeUnit.SECONDS))
        // Another scene, another event type or another state changes nothing.
        scene(101, 0, "Video")
        scene(102, 0, "Game")
        scene(101, 2, "Game")
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))
        assertNull(stored.poll(0, TimeUnit.MILLISECONDS))

        subscriber.unregister(SysEventTopic.GameStart)
        subscriber.unregister(SysEventTopic.GameStop)
        assertEquals(before, sceneCallbacks().keys.toSet())
    }
}
