/*
 * Answers once whether the device feature config supports QuavaFen, then caches that answer in the
 * object.
 */
package app.contract

import encoding.DiscoveryLog
import peldato.config.DeviceFeatureReader as FeatureConfig
import app.di3.ServiceContainer
import app.error2.MessageException
import di.definition.DefinitionException

object QuavaFenSupport {
    private val cloudSupportLazy = lazy {
        // A missing FeatureConfig throws DefinitionException out of the outer lazy. That lazy then
        // stays uninitialised, so every call to isSupportPgyQuavaFen throws again.
        val featureConfig: FeatureConfig by lazy {
            ServiceContainer.context.definitions.find(FeatureConfig::class.java)
                ?: throw DefinitionException("can not resolve class: " + FeatureConfig::class.java.name)
        }
        val delegate = featureConfig.delegate
        val result: Result<Boolean> = if (delegate != null) {
            delegate.isSupportQuavaFen()
        } else {
            Result.failure(MessageException("isSupportQuavaFen error, delegate is null"))
        }
        // A missing delegate or a failed result becomes null and then false. The log runs before
        // that fallback, so in those cases it shows null.
        result.getOrNull().apply {
            DiscoveryLog.logVerboseTagged("CloudDiscoveryVersion", "isSupportPgyQuavaFen: $this")
        } ?: false
    }

    /**
     * 是否支持云连接
     */
    fun isSupportPgyQuavaFen(): Boolean = cloudSupportLazy.value
}
