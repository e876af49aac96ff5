package discovery2

import app.advertise.CaltaVoAccountAdvertiseOptions
import app.advertise.CaltaVoDeviceIdAdvertiseOptions
import app.advertise.CaltaVoModelIdAdvertiseOptions
import app.advertise.LowPowerAdvertiseOptions
import app.contract.ErrorCode2
import app.contract.ServiceException
import device.AdvertiseType
import device.ConnectConfig
import device.DiscoveryStrategy2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * How the Discovery service's global advertising turns a client's config into the advertiser's options: an NSD
 * advertisement and the model-id kinds need a three-byte model id, the account and device-id kinds need none (the
 * device ids keep their first-seen order once each), and an advertise type it does not know is an internal error.
 */
@RunWith(RobolectricTestRunner::class)
class AdvertiseParamConverterTest {

    private fun config(type: AdvertiseType, modelId: String, strategy: DiscoveryStrategy2 = DiscoveryStrategy2.BLE) =
        ConnectConfig.newBuilder().setAdvertiseType(type).setModelId(modelId).setDiscoveryStrategy(strategy)

    private fun convert(config: ConnectConfig.Builder) = AdvertiseParamConverter.toAdvertiseParam(config.build(), 1000L)

    private fun refusal(config: ConnectConfig.Builder) =
        (runCatching { convert(config) }.exceptionOrNull() as ServiceException).error

    @Test
    fun eachAdvertiseKindGetsItsOptionsAndABadModelIdIsRefused() {
        val nsd = convert(config(AdvertiseType.FAST_PAIR_ACCOUNT, "0A0B0C", DiscoveryStrategy2.NSD)) as LowPowerAdvertiseOptions
        assertArrayEquals(byteArrayOf(10, 11, 12), nsd.modelId.rawBytes)
        assertEquals(ErrorCode2.MODEL_ID_INVALID, refusal(config(AdvertiseType.FAST_PAIR_ACCOUNT, "0A0B", DiscoveryStrategy2.NSD)))

        for (type in listOf(AdvertiseType.DISCOVERY_MODEL_ID, AdvertiseType.FAST_PAIR_MODEL_ID)) {
            val options = convert(config(type, "0A0B0C")) as CaltaVoModelIdAdvertiseOptions
            assertArrayEquals(byteArrayOf(10, 11, 12), options.modelId.rawBytes)
            assertEquals(ErrorCode2.MODEL_ID_INVALID, refusal(config(type, "")))
        }

        assertEquals(CaltaVoAccountAdvertiseOptions::class.java, convert(config(AdvertiseType.FAST_PAIR_ACCOUNT, ""))::class.java)
        val byId = convert(config(AdvertiseType.FAST_PAIR_DEVICE_ID, "")
            .addAllReconnectDeviceId(listOf("b", "a", "b"))) as CaltaVoDeviceIdAdvertiseOptions
        assertEquals(listOf("b", "a"), byId.idSet.toList())

        assertEquals(ErrorCode2.INTERNAL_ERROR, refusal(ConnectConfig.newBuilder().setAdvertiseTypeValue(9).setModelId("0A0B0C")))
    }
}
