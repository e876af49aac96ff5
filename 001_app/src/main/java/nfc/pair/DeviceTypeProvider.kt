/*
 * Caches the local device type, resolving it from the service registry on first read, and hands
 * pair start, timeout and BT-connected notices to job objects. Each job receives this instance
 * together with the role flag.
 */
package nfc.pair

import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import solleto.transfer.SolleToTransferClientImpl
import di.definition.DefinitionException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

class DeviceTypeProvider {

    internal val serviceContainer: SolleToTransferClientImpl = SolleToTransferClientImpl

    private var deviceType: DeviceType2 = DeviceType2.UNSPECIFIED

    @Volatile
    internal var active: Boolean = false

    val localDeviceType: DeviceType2
        get() {
            // The registry lookup runs only while the cache still holds UNSPECIFIED, so a device
            // that itself reports UNSPECIFIED repeats the lookup and the warning on every read.
            if (deviceType == DeviceType2.UNSPECIFIED) {
                val deviceMgr: DeviceMgrWrapper by lazy {
                    // Throws DefinitionException when no DeviceMgrWrapper is registered.
                    ServiceContainer.registry.definitions.resolve(DeviceMgrWrapper::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
                }
                deviceType = deviceMgr.device.deviceType
                logger.warn("get local device type: $deviceType")
            }
            return deviceType
        }

    /** Tells the transfer service that a pair began, failed, or got its BT connection. */
    suspend fun onPairStart(isServer: Boolean) = TaskStartJob(this, isServer)()

    suspend fun onPairTimeout(isServer: Boolean) = TaskFailedJob(this, isServer)()

    suspend fun onPairConnected(isServer: Boolean, deviceId: String) = NotifyBtConnectedCoroutine(this, isServer, deviceId).run()

    /**
     * Backed by one thread, so work launched in this scope runs one task at a time.
     */
    internal val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    internal val logger = TaggedLogger("NFC-Share", "NfcOShareP2pActor")
}
