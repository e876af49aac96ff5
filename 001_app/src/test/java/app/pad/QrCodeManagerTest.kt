package app.pad

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The QR code a pad or PC shows, as the P2P processors parse it: a PC login code needs a device id and a MAC,
 * any other code a device id, SSID and passphrase; only a valid code is kept for its uuid, while the raw text
 * is kept either way.
 */
@RunWith(RobolectricTestRunner::class)
class QrCodeManagerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun keepsOnlyCodesWithTheFieldsTheirKindNeeds() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val manager = QrCodeManager()
        val pad = """{"DeviceId":"d1","Ssid":"net","Passphrase":"secret"}"""
        val pc = """{"DeviceIdV2":"d2","MacV2":"AA:BB:CC:DD:EE:FF"}"""

        assertEquals("net", manager.parseQrContent("u1", pad, false)!!.ssid)
        assertEquals("AA:BB:CC:DD:EE:FF", manager.parseQrContent("u2", pc, true)!!.mac)
        // The other kind's fields do not do: a PC code without MAC, a pad code without SSID or passphrase.
        assertNull(manager.parseQrContent("u3", pad, true))
        assertNull(manager.parseQrContent("u4", pc, false))
        assertNull(manager.parseQrContent("u5", "not json", false))
        assertNull(manager.parseQrContent("u6", "", false))

        assertEquals(setOf("u1", "u2"), manager.pcQrCodes.keys)
        assertEquals(setOf("u1", "u2", "u3", "u4", "u5"), manager.rawQrContents.keys)
    }
}
