/*
 * Loads a DeviceManagerBuilder implementation by class name through the host bundle's class loader
 * and returns the result of its build().
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.devicemgr.DeviceManagerBuilder

/**
 * 动态构建设备信息管理器的工厂
 *
 * 该工厂完成设备信息管理器的构建
 */

internal class DeviceInfoManagerFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // Either a null class loader or a null loaded instance makes the factory return null
        // without calling build().
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<DeviceManagerBuilder>(DeviceManagerBuilder::class.java, it, "com.oplus.peldato.device.info.DeviceInfoManagerFactoryImpl")
        }?.build()
    }

}
