package app.discovery.result

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ModelId
import app.contract.ResolvableDeviceId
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
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

/**
 * A client that starts device discovery asking for the cache (DiscoverContainer, needCache) is told at once of
 * every device the result repository still holds, except those that one of the catcher's result filters refuses.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchCachedDeviceInfoJobTest {

    private fun device(id: String, name: String) = AgingEntry.PendingPair(
        DiscResultId(id), DeviceType2.TV, name, connMetadata = ConnMetadata.EmptyConnMetadata, config = DiscoveryConfig.CloudDisc(),
        modelId = ModelId(byteArrayOf(1, 2, 3)), advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID,
        connectorType = ConnectorType.GATT, resolvableDeviceId = ResolvableDeviceId.createZero(),
    )

    @Test
    fun cachedDevicesThatNoFilterRefusesAreReplayed() {
        val repository = AgingDiscResultRepository()
        repository.cachedCloudDevices[DiscResultId("cloud/1")] = device("cloud/1", "Living room")
        repository.cachedCloudDevices[DiscResultId("cloud/2")] = device("cloud/2", "Hidden")
        val catcher = CachedDiscResultCatcher(repository)
        catcher.results += object : ResultFilter {
            override fun reset() = Result.success(Unit)
            override fun filterDevice(result: InfoBeforeDispatch) =
                if (result.deviceName == "Hidden") Result.failure(IllegalStateException("refused")) else Result.success(Unit)
            override fun filterConnection(result: InfoBeforeHide) = Result.success(Unit)
            override fun filterDialog(result: InfoBeforeDialog) = Result.success(Unit)
            override fun filterDeviceEvent(result: InfoBeforeSave) = Result.success(Unit)
        }
        val told = Collections.synchronizedList(ArrayList<String>())
        val callback = object : AbstractDiscCallback() {
            override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {
                told.add("${discoveredDeviceInfo.deviceInfoId} ${discoveredDeviceInfo.deviceInfoName}")
            }
            override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {}
            override fun onServiceFound(deviceConfig: DeviceConfig) {}
            override fun onServiceLost(deviceConfig: DeviceConfig) {}
        }

        catcher.dispatchCachedDeviceInfo(DiscoveryClient("client"), callback)
        runBlocking { catcher.scope.coroutineContext.job.children.forEach { it.join() } }
        catcher.scope.cancel()

        assertEquals(listOf("cloud/1 Living room"), told.toList())
    }
}
