package app.di3

import app.header.ServiceSmartNetworking
import di.definition.DiContainer

/**
 * 总的组件注册大仓库
 */
class ComponentRegistry {
    val container: DiContainer = DiContainer(this)

    /**
     * 核对注册单元
     * @param components List<ComponentBundle>
     */
    fun loadComponents(components: List<ComponentBundle>) {
        // Bundles are applied in list order, so for a duplicate class name the last bundle wins.
        // Overrides are logged, not rejected.
        for (component in components) {
            for ((key, value) in component.creators) {
                val mapping = container.definitions
                if (mapping.containsKey(key)) {
                    ServiceSmartNetworking.logInfo(
                        "[COMPONENT]",
                        "mapping has contained the instance: $key, will override."
                    )
                }
                // Writes straight into the container's definitions map.
                mapping[key] = value
            }
        }
    }
}
