package app.di2

import app.di3.ComponentRegistry
import app.norvono.provider.NorvoNoProvider
import app.norvono.service.PageAnalyzer

/**
 * 工厂实现类：提供 [NorvoNoProvider]。
 */
class ShareUiComponentFactory : (ComponentRegistry) -> Any {

    /**
     * 提供 [NorvoNoProvider]。
     *
     * 执行过程：
     * 1. 从组件中获取 [PageAnalyzer]。
     * 2. 构造并返回 [NorvoNoProvider]。
     */
    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message, and analyzer is passed to NorvoNoProvider as it stands.
        val analyzer = registry.resolver.resolve(PageAnalyzer::class.java) as? PageAnalyzer
        if (analyzer == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                PageAnalyzer::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return NorvoNoProvider(analyzer)
    }
}
