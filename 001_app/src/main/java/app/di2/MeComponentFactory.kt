package app.di2

import app.devicemgr.DeviceMgrRequestDispatcher
import app.di3.ComponentRegistry
import app.dispatch.NotSupportedRequestBase

/**
 * 工厂：提供 [DeviceMgrRequestDispatcher]。
 */
class MeComponentFactory : (ComponentRegistry) -> Any {

    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message, and requestBase is passed to the constructor as it stands.
        val requestBase = registry.resolver.resolve(NotSupportedRequestBase::class.java) as? NotSupportedRequestBase
        if (requestBase == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                NotSupportedRequestBase::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return DeviceMgrRequestDispatcher(requestBase)
    }
}
