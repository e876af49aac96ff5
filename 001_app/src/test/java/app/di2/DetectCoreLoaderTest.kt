package app.di2

import app.codec.CommonUtils
import app.detection.DetectionConfigHolder
import app.di3.ComponentRegistry
import detectapi.DetectCore
import detection.core.DetectCoreImpl
import moduledsl.buildConfig
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

/** ModuleRegistry.CACHE_MODULE's bindings: the detection core loaded by name, and its holder. */
class DetectCoreLoaderTest {

    @Test
    fun theCoreIsLoadedThroughItsFactoryAndHandedToEachHolder() {
        val registry = ComponentRegistry()
        registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<DetectionConfigHolder>(definition = DetectionConfigHolderFactory)
            single<DetectCore>(definition = DetectCoreLoader(this))
        }))

        val first = registry.resolve(DetectionConfigHolder::class.java)
        val second = registry.resolve(DetectionConfigHolder::class.java)
        assertNotSame(first, second)
        assertSame(DetectCoreImpl, first.config)
        assertSame(DetectCoreImpl, second.config)
    }
}
