/*
 * Builds a P2pGroupConfig from the TaskHandle resolved from the registry's container; a missing or
 * wrongly typed handle is logged, then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.timestamps.TaskHandle
import peldato.usecase.P2pGroupConfig

internal object P2pGroupConfigFactory : Function1<ComponentRegistry, P2pGroupConfig> {

    override fun invoke(param: ComponentRegistry): P2pGroupConfig {
        val instance = param.container.resolve(TaskHandle::class.java) as? TaskHandle
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${TaskHandle::class.java}")
        }
        return P2pGroupConfig(instance!!)
    }

}
