/*
 * Loads a ConnectControllerBuilder by class name through host's class loader and returns what its
 * build produces, or null when either the class loader or the loaded builder is null.
 */
package app.di2

import app.connect.control.ConnectControllerBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

class DialogClientProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            ConnectControllerBuilder::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.pantaconnect.appcore.devicediscovery.controller.DialogClientFactoryImpl"
        )?.build()
    }
}
