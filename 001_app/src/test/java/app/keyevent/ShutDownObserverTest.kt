package app.keyevent

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import app.codec.CommonUtils
import app.di3.ServiceContainer
import findmy.FindMyController
import findmy2.FindUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Holding the power key (1.5 s), or power with volume-up (0.7 s), asks find-my's provider to start its
 * power-off finding once; a short press asks nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ShutDownObserverTest {
    class FindMyProvider : ContentProvider() {
        override fun onCreate() = true
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            calls += method to extras?.getString("type")
            return Bundle().apply { putString("result", "ok") }
        }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        val calls = mutableListOf<Pair<String, String?>>()
    }

    private val keys = listOf(Context::class.java, FindUtils::class.java).map { it.name }
    private val saved = keys.associateWith { ServiceContainer.registry.container.definitions[it] }

    private var findSwitch = 1
    private val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FindMyController::class.java)) { _, m, _ ->
        when (m.name) {
            "checkFindSwitch" -> findSwitch
            "isPowerOffBleFindingSupport" -> true
            else -> null
        }
    } as FindMyController

    @Before
    fun setUp() {
        calls.clear()
        Robolectric.buildContentProvider(FindMyProvider::class.java).create("com.coloros.findmyphone.provider.SharedProvider")
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<FindUtils> { FindUtils(controller) }
        }))
    }

    @After
    fun restore() {
        calls.clear()
        for ((key, value) in saved) {
            if (value == null) ServiceContainer.registry.container.definitions.remove(key)
            else ServiceContainer.registry.container.definitions[key] = value
        }
    }

    private fun key(action: Int, code: Int) = KeyEvent(action, code)

    @Test
    fun longPressesAskForFindingOnceAndAShortPressDoesNot() {
        val observer = ShutDownObserver()
        val power = KeyEvent.KEYCODE_POWER
        val volume = KeyEvent.KEYCODE_VOLUME_UP

        runBlocking { observer.handleKeyEvent(key(KeyEvent.ACTION_DOWN, power)) }
        assertEquals(listOf("triggerFindWithPowerOff" to "normal"), calls)

        calls.clear()
        runBlocking {
            launch { observer.handleKeyEvent(key(KeyEvent.ACTION_DOWN, power)) }
            yield()
            observer.handleKeyEvent(key(KeyEvent.ACTION_UP, power))
        }
        assertEquals(emptyList<Pair<String, String?>>(), calls)

        runBlocking {
            launch { observer.handleKeyEvent(key(KeyEvent.ACTION_DOWN, power)) }
            yield()
            launch { observer.handleKeyEvent(key(KeyEvent.ACTION_DOWN, volume)) }
        }
        assertEquals(listOf("triggerFindWithPowerOff" to "normal"), calls)
    }

    @Test
    fun aLongPressAsksNothingWhileTheFindSwitchIsOff() {
        findSwitch = 0
        runBlocking { ShutDownObserver().handleKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)) }
        assertEquals(emptyList<Pair<String, String?>>(), calls)
    }
}
