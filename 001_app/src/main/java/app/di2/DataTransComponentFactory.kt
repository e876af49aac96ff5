package app.di2

import app.di3.ComponentRegistry
import app.dispatch.CallbackRequestBase
import com.oplus.peldato.datatrans.dbs.DispatcherProxy

/**
 * 工厂：提供 [DispatcherProxy]。
 */
class DataTransComponentFactory : (ComponentRegistry) -> Any {

    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message before construction.
        val requestBase = registry.resolver.resolve(CallbackRequestBase::class.java) as? CallbackRequestBase
        if (requestBase == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                CallbackRequestBase::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return DispatcherProxy(requestBase)
    }
}
