/*
 * Gives static access to the Context, the device feature reader and the system settings reader,
 * each resolved from the service container's root scope through its own lazy holder. The state
 * queries read through these holders and turn failed Result values into fixed defaults: 0 for the
 * OS level, true for the system-user check and false for the pad feature. The first access to a
 * holder throws DefinitionException when the container has no matching registration; the Lazy then
 * stays uninitialized, so a later access tries the lookup again.
 */
package interconnect.share

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader as DeviceStateProvider
import peldato.config.SystemSettingsReader as FeatureDelegate

object DeviceStateHelper {

    @JvmField val contextLazy = lazy(ContextResolver)
    private val deviceStateLazy = lazy(DeviceStateResolver)
    @JvmField val featureLazy = lazy(FeatureResolver)

    private object ContextResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.instance.registry.rootScope.getOrNull(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    private object DeviceStateResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.instance.registry.rootScope.getOrNull(DeviceStateProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceStateProvider::class.java.name)
    }

    private object FeatureResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.instance.registry.rootScope.getOrNull(FeatureDelegate::class.java)
                ?: throw DefinitionException("can not resolve class: " + FeatureDelegate::class.java.name)
    }

    @JvmStatic
    fun getDeviceState(): DeviceStateProvider =
        deviceStateLazy.value as DeviceStateProvider

    /** The device feature reader that answers the phone-share support state. */
    @JvmStatic
    val cyraraChannelManager: DeviceStateProvider
        get() = getDeviceState()

    @JvmStatic
    fun getOsState(): Int {
        // A null delegate is replaced by a failed Result, so both a missing delegate and a failed
        // read end up as 0.
        val os = getDeviceState().delegate?.getLightOSLevel()
            ?: Result.failure<Int>(IllegalStateException("get os state, delegate is null"))
        return os.getOrNull() ?: 0
    }

    @JvmStatic
    fun isFeatureEnabled(): Boolean {
        val feature = featureLazy.value as FeatureDelegate
        // A failed read counts as enabled, so NfcRequestDispatcher.awaitReady goes on with its
        // setup in that case.
        return feature.isSystemUserEnabled().getOrNull() ?: true
    }

    /**
     * Same check as DeviceStateChecker.isStateEnabled, but through the cached holder instead of a
     * fresh lookup.
     */
    @JvmStatic
    fun isActive(): Boolean {
        val result = getDeviceState()
        return result.getPadDeviceFeature().getOrNull() ?: false
    }
}
