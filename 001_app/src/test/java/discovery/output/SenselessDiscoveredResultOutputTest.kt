package discovery.output

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.contract.AdvProtocolType
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch
import app.filter2.InfoBeforeHide
import app.filter2.InfoBeforeSave
import app.filter2.ResultFilter
import app.listener2.AbstractDiscCallback
import app.listener2.DiscResultId
import connection.connector.ConnectorType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** A senseless device found by a scan, checked by the filters and handed to the discovery callback. */
class SenselessDiscoveredResultOutputTest {

    private class Callback : AbstractDiscCallback() {
        val found = mutableListOf<DeviceConfig>()
        override fun onServiceFound(deviceConfig: DeviceConfig) { found.add(deviceConfig) }
        override fun onServiceLost(deviceConfig: DeviceConfig) {}
        override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
        override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
    }

    private class NameFilter(private val rejected: String) : ResultFilter {
        val seen = mutableListOf<InfoBeforeDispatch>()
        override fun reset() = Result.success(Unit)
        override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
            seen.add(result)
            return if (result.deviceName == rejected) Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR))
            else Result.success(Unit)
        }
        override fun filterConnection(result: InfoBeforeHide) = Result.success(Unit)
        override fun filterDialog(result: InfoBeforeDialog) = Result.success(Unit)
        override fun filterDeviceEvent(result: InfoBeforeSave) = Result.success(Unit)
    }

    private fun config(name: String, version: Int) = DeviceConfig(
        deviceType = DeviceType2.PAD, deviceKey = "key-$name", deviceName = name,
        modelId = ModelId(byteArrayOf(1, 2, 3)), connectable = true, txPower = 0,
        advertisingId = ByteFlagHolder(0), advertisingFlags = ByteIdHolder(1),
        advertisingCode = ByteCodeHolder(2), bleIdentifier = ByteArrayIdentifier(byteArrayOf(9, 9)),
        advertisingType = ByteTypeHolder(3), paired = false, rfcommPort = 5,
        identifier = DeviceIdHolder(byteArrayOf(0, 0, 0, version.toByte())),
    )

    private fun pending(config: DiscoveryConfig) = AgingEntry.PendingPair(
        key = DiscResultId("key"), target = DeviceType2.PAD, name = "Pad",
        connMetadata = ConnMetadata.EmptyConnMetadata, config = config, modelId = ModelId(byteArrayOf(1, 2, 3)),
        advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS, connectorType = ConnectorType.SPP_INSECURE,
        resolvableDeviceId = ResolvableDeviceId(ByteArray(6)),
    )

    @Test
    fun aDeviceThatPassesTheFiltersReachesTheCallback() = runBlocking {
        val output = SenselessDiscoveredResultOutput(AgingDiscResultRepository())
        val filter = NameFilter(rejected = "Other")
        output.addHandler(filter)
        val callback = Callback()
        val found = config("Pad", version = 2)

        val result = output.dispatchResult(found, callback, pending(DiscoveryConfig.CloudDisc()))

        assertTrue(result.isSuccess)
        assertSame(found, callback.found.single())
        assertEquals("Pad", filter.seen.single().deviceName)
    }

    @Test
    fun aRejectedDeviceNeverReachesTheCallback() = runBlocking {
        val output = SenselessDiscoveredResultOutput(AgingDiscResultRepository())
        output.addHandler(NameFilter(rejected = "Other"))
        val callback = Callback()

        val result = output.dispatchResult(config("Other", version = 1), callback, pending(DiscoveryConfig.CloudDisc()))

        assertEquals(ErrorCode2.INTERNAL_ERROR, (result.exceptionOrNull() as ServiceException).error)
        assertTrue(callback.found.isEmpty())
    }
}
