/*
 * Starts a timed advertisement for the paired APPLE_WATCH device that the cache records as the
 * main device. Each startAutoConnectAdv call launches one coroutine on the given scope. It reads a
 * settings flag, the paired device list and cached key data, builds AdvertiseOptions, and hands
 * them to the injected start action, logging the Result it returns. If there is no main device or
 * no matching paired entry, it logs a warning and returns without advertising.
 */
package app.ophone.pairing

import advertise.AdvertiseOptions
import app.codec.lazyInit
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.hex.hexToBytes
import app.logging2.TaggedLogger
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pair.persistence.PairedDevices
import peldato.config.SystemSettingsReader

class AutoConnectAdvStrategy(
    private val scope: CoroutineScope,
    private val startAdvAction: (AdvertiseOptions) -> Result<Any?>,
    internal val statusProvider: () -> Result<Any?>,
) {

    internal val logger = TaggedLogger("[ophone_svc]", "AutomaticConnectAdvStrategy")

    /**
     * Resolved from the root registry on first access, and throws DefinitionException at that
     * point if nothing is registered.
     */
    internal val providerLazy = lazyInit {
        ServiceContainer.root.registry.get(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    fun startAutoConnectAdv() {
        scope.launch {
            // The pad-connect flag only picks the advertising duration below.
            val useLongTimeout = lazyInit {
                ServiceContainer.root.registry.get(SystemSettingsReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
            }.value.isPadConnectEnabled()

            val pairedPadsLazy = lazyInit {
                ServiceContainer.root.registry.get(PairedDevices::class.java)
                    ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
            }

            val deviceAddress =
                OPhoneCacheHolder.getCache().getMainDevice() ?: run {
                    logger.warn("no main device, ignore auto adv")
                    return@launch
                }

            // The match requires an equal id string, so macAddress always equals deviceAddress.
            val appleWatch = pairedPadsLazy.value.getPairedDeviceList()
                .firstOrNull { it.deviceType == DeviceType2.APPLE_WATCH && it.getDeviceIdString() == deviceAddress } ?: run {
                    logger.warn("no paired apple watch, ignore auto adv")
                    return@launch
                }

            val macAddress = appleWatch.getDeviceIdString()

            val keyHash = OPhoneCacheHolder.getCache().getKeyHash(deviceAddress)

            // With no cached value, -1 is used, and toByte keeps it as -1.
            val keyIndex =
                OPhoneCacheHolder.getCache().getCachedInt(deviceAddress) ?: -1

            // Enabled gives 600000, disabled gives 60000.
            val advTime = if(useLongTimeout) {
                600* 1000L
            }else{
                60 * 1000L
            }

            val startOptions = AdvertiseOptions(
                deviceId = macAddress,
                key = keyHash.hexToBytes(),
                random = keyIndex.toByte(),
                duration = advTime,
                interval = 250,
                score = 0
            )

            // A Result is either success or failure, so exactly one of the two log lines runs.
            startAdvAction(startOptions).apply {
                if(isSuccess){
                    logger.warn("start auto adv success: ${getOrNull()}")
                }
                exceptionOrNull()?.apply {
                    logger.error("start auto adv failure: ${message}")
                }
            }
        }
    }


}
