package app.di2

import app.di3.ComponentRegistry
import app.sau.datasource.SauDataSource
import app.norvono.api.Analyzer

/**
 * 工厂实现类：提供 [SauDataSource]。
 */
class ShareComponentFactory : (ComponentRegistry) -> Any {

    /**
     * 提供 [SauDataSource]。
     *
     * 执行过程：
     * 1. 从组件中获取 [Analyzer]（SAU API）。
     * 2. 构造并返回 [SauDataSource]。
     */
    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message, and sauApi is passed on as it stands.
        val sauApi = registry.resolver.resolve(Analyzer::class.java) as? Analyzer
        if (sauApi == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                Analyzer::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return SauDataSource(sauApi)
    }
}
