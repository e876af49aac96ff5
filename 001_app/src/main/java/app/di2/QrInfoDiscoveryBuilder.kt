/*
 * Builds QR info discovery by loading a QRInfoDiscoveryFactory implementation by name through the
 * host bundle's class loader and returning the result of its build().
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import qrinfo.QRInfoDiscoveryFactory

/**
 * 工厂：通过 [QRInfoDiscoveryFactory] 构建二维码信息发现。
 *
 * @property host 宿主组件捆绑。
 */
class QrInfoDiscoveryBuilder(private val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader ?: return null
        // When loadInstance yields null, build() is skipped and the factory returns null.
        return ClassInstantiator.loadInstance<QRInfoDiscoveryFactory>(
            QRInfoDiscoveryFactory::class.java, classLoader,
            "com.oplus.pantaconnect.qrprovider.QRInfoDiscoveryFactoryImpl"
        )?.build()
    }
}
