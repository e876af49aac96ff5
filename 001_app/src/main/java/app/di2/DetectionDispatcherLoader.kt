package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.BundleBuilder

/**
 * Loads the detection dispatcher factory implementation by reflection and builds it, if present.
 */
class DetectionDispatcherLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // A null from either the class loader or loadInstance skips build() and becomes the
        // result.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(BundleBuilder::class.java, classLoader, "com.oplus.peldato.detection.core.DetectionDispatcherFactoryImpl"))?.build()
    }
}
