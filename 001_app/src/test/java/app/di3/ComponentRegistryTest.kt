package app.di3

import app.codec.CommonUtils
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** The registry that PeldaToApplication.attachBaseContext loads its modules into. */
class ComponentRegistryTest {

    class Store(val name: String)
    class Reader(val store: Store)

    @Test
    fun factoriesBuildPerLookupAndSinglesAreShared() {
        val registry = ComponentRegistry()
        registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Store> { Store("settings") }
            // A definition resolves what it needs from the registry it is handed.
            factory<Reader> { Reader(it.container.resolve(Store::class.java)) }
        }))

        val first = registry.resolve(Reader::class.java)
        val second = registry.resolve(Reader::class.java)
        assertNotSame(first, second)
        assertSame(first.store, second.store)
        assertEquals("settings", first.store.name)
    }

    @Test
    fun aLaterModuleOverridesAnEarlierBindingAndMissingOnesAreNull() {
        val registry = ComponentRegistry()
        registry.loadComponents(listOf(
            CommonUtils.buildConfig { single<Store> { Store("first") } },
            CommonUtils.buildConfig { single<Store> { Store("second") } }
        ))

        assertEquals("second", registry.resolve(Store::class.java).name)
        assertNull(registry.resolveOrNull(Reader::class.java))
    }
}
