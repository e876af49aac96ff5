package nfc.pair

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.share.ShareOperationEntity
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.peldato.PeldaToApplication
import interconnect.share.ShareAgent
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import peldato.config.DeviceFeatureReader

/**
 * The scene a tap's data sync settles (NfcDataSyncContract asks the pairing's transferRealNfcEvent):
 * a file share waits for the app's share, then is told with its record count, as an image share
 * when every record is an image; a cast is told as it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class TransferRealNfcEventTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        // The pairing's card service reads the device's features when it is first made.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun sharing(vararg types: MimeType) = NfcPair({}, {}, { false }).apply {
        share(ShareOperationEntity(ShareAgent("a1", "com.example.files", 42),
            SharedData(records = types.map { SharedRecord(it, "r") }), CardOptions()))
    }

    private fun NfcPair.told(action: ActionType) =
        runBlocking { withTimeout(10_000) { transferRealNfcEvent(ActionHolder("com.example.files", action, 0)) } }

    @Test
    fun aFileShareIsToldWithItsCountAndAsImagesWhenAllAreImages() {
        assertEquals(ActionHolder("com.example.files", ActionType.SHARE_IMAGE, 2),
            sharing(MimeType.IMAGE, MimeType.IMAGE).told(ActionType.SHARE_FILE))
        assertEquals(ActionHolder("com.example.files", ActionType.SHARE_FILE, 2),
            sharing(MimeType.IMAGE, MimeType.FILE).told(ActionType.SHARE_FILE))
        assertEquals(ActionHolder("com.example.files", ActionType.SCREEN_CAST, 0),
            NfcPair({}, {}, { false }).told(ActionType.SCREEN_CAST))
    }
}
