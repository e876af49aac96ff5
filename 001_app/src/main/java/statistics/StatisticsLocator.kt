/*
 * Gives the statistics code one place to reach Context, StatisticsTracker, DeviceFeatureReader and
 * PluginManager from ServiceContainer's registry. Each service sits behind a Lazy built by
 * CommonUtils.lazyInit from a nested resolver that throws DefinitionException on a null lookup.
 * The typed getters cast the stored value on every read, so a wrong registration surfaces as
 * ClassCastException at the caller rather than here.
 */
package statistics

import android.content.Context
import com.oplus.peldato.plugin.PluginManager
import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException
import app.di3.ServiceContainer
import nfc5.RemoteResultWrapper
import app.codec.CommonUtils

object StatisticsLocator {
    private val contextLazy: Lazy<Any> = CommonUtils.lazyInit(ContextResolver)

    object ContextResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(Context::class.java) ?: throw DefinitionException(
                "can not resolve class: ${Context::class.java.name}"
            )
    }

    /**
     * The first read triggers ContextResolver; later reads reuse the stored value.
     */
    val context: Context
        get() = contextLazy.value as Context

    private val trackerLazy
            : Lazy<Any> = CommonUtils.lazyInit(TrackerResolver)

    object TrackerResolver : Function0<Any> {
        override fun invoke(): Any = ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java) ?: throw DefinitionException(
            "can not resolve class: ${StatisticsTracker::class.java.name}"
        )
    }

    val tracker: StatisticsTracker
        get() = trackerLazy.value as StatisticsTracker

    /**
     * Public and already typed through ConfigResolver, so callers read configLazy.value directly
     * with no cast.
     */
    val configLazy: Lazy<DeviceFeatureReader> = CommonUtils.lazyInit(ConfigResolver)

    object ConfigResolver : Function0<DeviceFeatureReader> {
        override fun invoke(): DeviceFeatureReader =
            ServiceContainer.registry.resolver.resolve(DeviceFeatureReader::class.java) ?: throw DefinitionException(
                "can not resolve class: ${DeviceFeatureReader::class.java.name}"
            )
    }

    private val counterLazy: Lazy<Any> = CommonUtils.lazyInit(CounterResolver)

    object CounterResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java) ?: throw DefinitionException(
                "can not resolve class: ${RemoteResultWrapper::class.java.name}"
            )
    }

    /**
     * Declared above pluginLazy but written as a getter, so it reads pluginLazy only when called,
     * after the object's initializers have run.
     */
    val plugin: PluginManager
        get() = pluginLazy.value as PluginManager

    private val pluginLazy: Lazy<Any> = CommonUtils.lazyInit(PluginResolver)

    object PluginResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(PluginManager::class.java) ?: throw DefinitionException(
                "can not resolve class: ${PluginManager::class.java.name}"
            )
    }
}
