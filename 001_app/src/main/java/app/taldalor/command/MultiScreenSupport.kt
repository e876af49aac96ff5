/*
 * Decides multi-screen support from the device type and the feature reader. Both are resolved
 * lazily from the service registry on first use and are shared by every caller of this singleton.
 */
package app.taldalor.command

import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader

object MultiScreenSupport {
    private val screenStateLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
        }
    private val deviceInfoLazy =
        lazy {
            ServiceContainer.instance.context.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }

    /**
     * A PAD needs the pad-connect feature read as true and the limit not read as true. A failed
     * read counts as false for both, so feature=true with a failed limit read returns true. Any
     * other device type depends only on the PC-connect feature.
     */
    fun isMultiScreenSupported(): Boolean {
        if (deviceInfoLazy.value.device.deviceType == DeviceType2.PAD) {
            val explicitlyEnabled = screenStateLazy.value.isPadConnectFeature().getOrNull() == true
            val limited = screenStateLazy.value.isPadConnectLimited().getOrNull() == true
            return explicitlyEnabled && !limited
        }

        return screenStateLazy.value.isPcConnectFeature().getOrNull() == true
    }
}
