/*
 * Handles a ModelIdHideResult by launching a coroutine that builds InfoBeforeHide and runs it
 * through hideResults in list order. It then asks the dialog controller to act on the resolvable
 * id's address bytes. Finally it drops the matching cached BLE cloud device from the repository. A
 * filter rejection skips both steps and is logged as a discarded result.
 */
package discovery.output

import app.codec.CommonUtils
import app.contract.DeviceTypes
import app.device5.RdiMessage
import app.discovery.DiscoveryDialogController
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import app.discovery.result.ModelIdHideResult
import app.filter2.InfoBeforeHide
import app.filter2.ResultFilter
import app.log5.DiscLog
import com.google.protobuf.ByteString
import encoding.DiscoveryLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "ModelIdHideResultOutput"

internal class ModelIdHideResultOutput(
    private val discoveredResults: AgingDiscResultRepository
) : TypedResultOutput<DiscoveredResult> {

    /**
     * Each consume launches its own coroutine on Dispatchers.Default, so no ordering is kept
     * between results consumed one after another.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The result filters.
     */
    val hideResults = arrayListOf<ResultFilter>()


    override fun consume(result: DiscoveredResult) {
        // This unchecked cast throws ClassCastException in the caller, before any coroutine
        // starts, for any other DiscoveredResult type.
        val hideDialogResult = result as ModelIdHideResult
        scope.launch {
            val config = hideDialogResult.discoveryConfig
            val callback = hideDialogResult.resolvableDeviceId
            // isBleExtensionAdvertisement is true only for BLE discovery with legacy false; otherwise false.
            val info = InfoBeforeHide(
                deviceName = hideDialogResult.deviceName,
                deviceType = DeviceTypes.fromMajor(major = hideDialogResult.major),
                isBleExtensionAdvertisement = (config as? DiscoveryConfig.BleDisc)?.legacy?.not() ?: false
            )
            run {
                // Stop at the first filter that rejects the result.
                for (filter in hideResults) {
                    // The filter's Result is only inspected for an exception. That exception is
                    // returned from the run block and becomes the logged discard message.
                    filter.filterConnection(info).exceptionOrNull()?.let {
                        return@run Result.failure<Unit>(it)
                    }
                }
                // A failure here, for example DefinitionException when no controller is
                // registered, is only reported. The cache removal and the success result still
                // follow.
                try {
                    hideDialog(callback.addressBytes)
                } catch (e: Throwable) {
                    DiscLog.reportErrorWithTag(
                        TAG,
                        hideDialogResult.deviceName + " hideDialog exception, " +
                            "msg=${e.message}"
                    )
                }
                // Only the first cached cloud device with an equal resolvable id and a BLE config
                // is removed. If none matches, the repository is left unchanged.
                discoveredResults.cachedCloudDevices.values.firstOrNull {
                    it.resolvableDeviceId == callback && it.config is DiscoveryConfig.BleDisc
                }?.let { disc ->
                    discoveredResults.removeLostResult(disc)
                }
                Result.success(Unit)
            }.onFailure {
                DiscoveryLog.logErrorTagged(
                    TAG,
                    "(Result Discard)" +
                        hideDialogResult.deviceName + " hideDialogResult Failed. ${it.message}"
                )
            }
        }
    }

    /**
     * Asks the dialog controller to hide the dialog shown for the given rdi.
     */
    private fun hideDialog(rdi: ByteArray) {
        val displayDeviceManager =
            CommonUtils.lazyInit<Any>(DiscoveryDialogControllerLookup).value as DiscoveryDialogController

        val rdiMessage = RdiMessage.newBuilder()
            .setRdi(ByteString.copyFrom(rdi))
            .build()
        // When the controller has no delegate, nothing is sent and no error is raised.
        displayDeviceManager.delegate?.connectWithDevice(rdiMessage)

    }
}
