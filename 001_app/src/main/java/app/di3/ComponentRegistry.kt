/*
 * Holds the one DiContainer behind the shared registry, exposes it under many alias properties and
 * resolves types through it. loadComponents copies every bundle's creators into the container's
 * definitions map, keyed by class name.
 */
package app.di3

import logging.Logger2
import di.definition.DiContainer

/**
 * 总的组件注册大仓库
 */
class ComponentRegistry {
    /**
     * The container receives this registry at construction, and every alias below returns this
     * same object.
     */
    val container: DiContainer = DiContainer(this)

    // Other names the callers give the same container.
    val registry: DiContainer get() = container
    val resolver: DiContainer get() = container
    val definitions: DiContainer get() = container
    val instances: DiContainer get() = container
    val scope: DiContainer get() = container
    val rootScope: DiContainer get() = container
    val instanceRegistry: DiContainer get() = container
    val holder: DiContainer get() = container
    val classLookup: DiContainer get() = container
    val locator: DiContainer get() = container
    val lookup: DiContainer get() = container
    val applicationModule: DiContainer get() = container
    val injector: DiContainer get() = container

    fun <T> resolve(c: Class<T>): T = container.get(c)
    fun <T> resolveOrNull(c: Class<T>): T? = container.get(c)

    /**
     * 核对注册单元
     * @param components List<ComponentBundle>
     */
    fun loadComponents(components: List<ComponentBundle>) {
        for (component in components) {
            for ((key, value) in component.creators) {
                val mapping = container.definitions
                if (mapping.containsKey(key)) {
                    Logger2.info(
                        "[COMPONENT]",
                        "mapping has contained the instance: $key, will override."
                    )
                }
                // A later entry replaces an earlier one with the same key after logging it; with
                // bundles [A, B] both defining one class name, B's definition remains.
                mapping[key] = value
            }
        }
    }
}
