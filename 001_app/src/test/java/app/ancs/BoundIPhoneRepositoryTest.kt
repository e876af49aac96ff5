package app.ancs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bound iPhones read from the connection provider, kept in AncsCache by public address. */
@RunWith(RobolectricTestRunner::class)
class BoundIPhoneRepositoryTest {

    class BoundIPhoneProvider : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "get_bound_iphone") Bundle().apply { putString("key_data", json) } else null
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        var json: String? = null
    }

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        AncsCache.guessUsingAncs.set(false)
        AncsCache.terminalInfoMap.clear()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Before
    fun setUp() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        Robolectric.setupContentProvider(BoundIPhoneProvider::class.java, "linker.ios.client.connection.core.example")
    }

    @Test
    fun keepsConvertibleDevicesAndRefusesInactiveOnes() {
        json = """{"device_list":[
            {"mac":"AA:01","name":"phone","device_id":"a1b2c3d4e5f6","private_mac":"BB:01"},
            {"mac":"AA:02","name":"old","device_id":"0102030405ff","is_active":false},
            {"mac":"AA:03","name":"bad","device_id":"a1b2"}]}"""
        AncsCache.guessUsingAncs.set(true)
        val repository = BoundIPhoneRepository()

        // A device id that is not six bytes is skipped; a missing is_active counts as active.
        assertEquals(listOf("AA:01", "AA:02"), repository.getBoundIPhoneFromDB().keys.toList())
        assertEquals("A1B2C3D4E5F6", repository.getActiveTerminalInfo("AA:01").getOrThrow().deviceId)
        assertEquals("BB:01", AncsCache.terminalInfoMap["AA:01"]!!.getConnectingAddress().getOrThrow())
        assertTrue(repository.getActiveTerminalInfo("AA:02").isFailure)
        assertTrue(repository.getActiveTerminalInfo("AA:03").isFailure)

        // With the flag off nothing is queried and the cache is emptied.
        AncsCache.guessUsingAncs.set(false)
        assertTrue(repository.getTerminalInfoList().isEmpty())
        assertTrue(AncsCache.terminalInfoMap.isEmpty())
    }
}
