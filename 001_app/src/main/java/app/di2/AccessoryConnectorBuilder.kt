/*
 * Builds the accessory connector: the host bundle's class loader loads a SessionBuilder
 * implementation by class name, and the result of its build() is returned.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.peer.SessionBuilder

/**
 * 工厂：通过 [SessionBuilder] 构建附件连接器。
 *
 * @property host 宿主组件捆绑。
 */
class AccessoryConnectorBuilder(private val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader ?: return null
        // If loadInstance yields null, the safe call skips build() and the factory returns null.
        return ClassInstantiator.loadInstance<SessionBuilder>(
            SessionBuilder::class.java, classLoader,
            "com.oplus.peldato.datatrans.connector.AccessoryConnectorFactoryImpl"
        )?.build()
    }
}
