/*
 * Turns a service advertise request into an NFC registration and starts or stops it through the
 * adapter, which is used here only as an AdvertiseListener. checkSessionActive validates the
 * options and builds a NamingService from the name, local device data and scope settings. It
 * hashes that into an NfcRegConfig, stores it under the client and starts advertising.
 * isSessionReady takes the client's config back out and stops it, so the map is the only state
 * linking the two calls.
 */
package nfc.advertise

import app.advertise.AdvertiseOptionsBase
import app.advertise.ServiceAdvertiseOptions
import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoverableAllDevice
import app.contract.DiscoverableDeviceInfo
import app.contract.DiscoverableInternalServiceUser
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.NamingService
import app.contract.PrivateServiceUser
import app.contract.PublicServiceUser
import app.contract.ServiceException
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.discovery.core.ServiceHash
import app.log5.DiscLog
import app.router.RouterConfig
import app.service.api.DeviceSessionHandler
import app.contract.AccessScope
import app.contract.Visibility
import app.senseless.ResolveDeviceMgrWrapperFunction as BackupServiceResolver
import app.senseless.ResolveDeviceMgrWrapperFunction as MainServiceResolver
import app.split.SplitInfo
import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.peldato.discovery.adapter.nfc.AndroidNfcAdapter
import java.util.concurrent.ConcurrentHashMap
import nfc.config.NfcRegConfig

class NfcServiceRegister (
    nfcAdapter: AndroidNfcAdapter
) : DeviceSessionHandler {
    private val advertiser: AdvertiseListener = nfcAdapter
    /**
     * One config per client: a later successful start for the same client replaces the stored one,
     * and only the replacement reaches stopAdvertise.
     */
    private val advertisements = ConcurrentHashMap<DiscoveryClient, NfcRegConfig>()

    override suspend fun checkSessionActive(options: AdvertiseOptionsBase): Result<Boolean> {
        DiscLog.logWarningWithTag("NfcRegConfig", "NfcRegConfig In.")
        val namingResult: Result<NamingService> = run {
            // Other option types leave the run block early with INTERNAL_ERROR, so nothing is
            // stored or advertised.
            val serviceAdvertiseOptions = options as? ServiceAdvertiseOptions ?: return@run Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Unsupported DeviceDiscovery"
                )
            )

            // The limit is 64 UTF-8 bytes, not characters: 22 three-byte characters make 66 bytes
            // and fail with SERVICE_NAME_INVALID, as does a name of only spaces.
            val serviceInfo = (serviceAdvertiseOptions.name.takeIf {
                it.isNotBlank() && it.toByteArray().size <= 64
            }?.let { Result.success(ServiceInfo2(it)) } ?: Result.failure<ServiceInfo2>(
                ServiceException(ErrorCode2.SERVICE_NAME_INVALID)
            )).getOrElse { return@run Result.failure(it) }

            // The lazy is built and read at once, so the loader runs on every call.
            val bluetoothAdapter = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()
            val splitInfo = SplitInfo(serviceInfo)
            // A null spec or any Exception or Error from the lookup yields an empty name, and the
            // request still proceeds.
            val deviceName = try {
                lazy(MainServiceResolver).value.getLocalDevice().spec?.deviceName ?: ""
            } catch (e: Exception) {
                ""
            } catch (e: Error) {
                ""
            }
            // This is the same resolver type under its second alias, with the same empty-string
            // fallback for the OS version.
            val osVersion = try {
                lazy(BackupServiceResolver).value.getLocalDevice().spec?.osVersion ?: ""
            } catch (e: Exception) {
                ""
            } catch (e: Error) {
                ""
            }
            val target = DeviceTarget(serviceAdvertiseOptions.client.packageName, deviceName, osVersion)

            val devicKey = DeviceKey.ServiceDataKey(bluetoothAdapter.getAddress() ?: "")
            val nearby = ServiceScope.SERVICE_SCOPE_NFC
            val discoverableScope = when(serviceAdvertiseOptions.scope) {
                AccessScope.ALL -> DiscoverableAllDevice()
                AccessScope.SAME_ACCOUNT -> DiscoverableDeviceInfo(ByteArray(0))
            }
            val userScope = when(serviceAdvertiseOptions.visibility) {
                Visibility.PUBLIC -> PublicServiceUser()
                Visibility.PRIVATE -> {
                    PrivateServiceUser(ByteArray(0))
                }
            }
            val config = RouterConfig(
                6,
                discoverableScope,
                userScope
            )
            val customData = serviceAdvertiseOptions.payload

            Result.success(NamingService(splitInfo, target, devicKey, nearby, config, customData))
        }

        // Any failure while building the naming config is reported as INTERNAL_ERROR.
        val regConfigResult: Result<NfcRegConfig> = namingResult.fold(
            onSuccess = { namingStrategy ->
                val serviceHash = ServiceHash.ServiceHashFactory.fromStrings(
                    namingStrategy.host.address,
                    namingStrategy.service.serviceInfo.serviceName
                )
                if (serviceHash == null) {
                    Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "calculateServiceHash failed."))
                } else {
                    // The hash uses the naming service's host address and service name; a null
                    // from the factory becomes the failure above.
                    Result.success(NfcRegConfig(namingStrategy, serviceHash))
                }
            },
            onFailure = {
                Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, it.message))
            }
        )

        // Failures return here, before the map or the adapter is touched.
        val regConfig = regConfigResult.getOrElse { return Result.failure(it) }

        DiscLog.logWarningWithTag(
            "NfcServiceRegister",
            "startAdvertise, client=${options.client}, options=${options}"
        )

        // The config is stored before starting, so isSessionReady can find it under the same
        // client.
        advertisements[options.client] = regConfig
        advertiser.startAdvertise(regConfig)

        return Result.success(true)
    }

    override fun create() {
    }

    /**
     * Scores 100 only for an NFC plan whose type string is exactly "ServiceAdvertiseOptions";
     * anything else scores 0.
     */
    override fun getSessionState(options: AdvertiseOptionsBase): Int {
        if (options.plan.strategy != DiscoveryStrategy2.NFC) {
            return 0
        }
        return when (options.type == "ServiceAdvertiseOptions") {
            true -> 100
            false -> 0
        }
    }

    /**
     * Despite its name, this stops the client's stored advertisement, if any, and returns true
     * either way, so a repeat call finds nothing to stop.
     */
    override fun isSessionReady(client: DiscoveryClient): Boolean {
        advertisements.remove(client)?.let {
            DiscLog.logWarningWithTag(
                "NfcServiceRegister",
                "stopAdvertise, client=${client}"
            )
            advertiser.stopAdvertise(it)
        }
        return true
    }

    override fun release() {
    }
}
