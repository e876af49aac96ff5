package devicemanagement

import android.content.SharedPreferences
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.util.DeviceIds
import app.util.DeviceIdsWrapper
import com.oplus.peldato.PeldaToApplication
import di.definition.BaseDefinition
import java.security.MessageDigest
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The local device id that the device records carry (DeviceNameSource, HotspotStatusSource): made once from the
 * device's GUID (a version byte 1 and the first 31 bytes of the SHA-256 of "acme" + GUID, as upper-case hex), kept
 * in the device-management preferences and read from there after; no GUID gives no id and stores nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceIdGeneratorTest {

    private lateinit var savedDefinitions: Map<String, BaseDefinition<*>>
    private val cache = DeviceIdGenerator::class.java.getDeclaredField("cachedLocalDeviceId").apply { isAccessible = true }
    private lateinit var savedCache: Any
    private lateinit var preferences: SharedPreferences
    private var savedStored: String? = null

    @Volatile
    private var guid: String? = null

    private val ids = object : DeviceIds {
        override fun getDuid(): String? = null
        override fun fetchDuid(): String? = null
        override fun getOaid(): String? = null
        override fun getGuid(): String? = guid
    }

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<DeviceIdsWrapper> { DeviceIdsWrapper(ids) }
        }))
        // The id that this process made or read before the test, put back afterwards.
        savedCache = cache.get(null)
        cache.set(null, "")
        val repository = DeviceIdGenerator::class.java.getDeclaredField("repository").apply { isAccessible = true }
            .get(null) as DeviceManagerRepository
        preferences = repository.getSharedPreferences()!!
        savedStored = preferences.getString(KEY, null)
        preferences.edit().remove(KEY).commit()
    }

    @After
    fun restore() {
        cache.set(null, savedCache)
        preferences.edit().putString(KEY, savedStored).commit()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun expectedId(guid: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("acme$guid".toByteArray()).copyOfRange(0, 31)
        return (byteArrayOf(1) + digest).joinToString("") { "%02X".format(it) }
    }

    @Test
    fun theIdIsMadeOnceFromTheGuidAndKeptInThePreferences() {
        assertEquals("", DeviceIdGenerator.getLocalDeviceId())
        guid = "  "
        assertEquals("", DeviceIdGenerator.getLocalDeviceId())
        assertEquals(null, preferences.getString(KEY, null))

        guid = "5d1c2a0e-guid-of-this-device"
        val id = DeviceIdGenerator.getLocalDeviceId()
        assertEquals(expectedId("5d1c2a0e-guid-of-this-device"), id)
        assertEquals(64, id.length)
        assertEquals(id, preferences.getString(KEY, null))

        // Kept: a later GUID changes nothing, in this run or (from the preferences) the next one.
        guid = "another-guid"
        assertEquals(id, DeviceIdGenerator.getLocalDeviceId())
        cache.set(null, "")
        assertEquals(id, DeviceIdGenerator.getLocalDeviceId())
    }

    private companion object {
        const val KEY = "sp_local_device_id"
    }
}
