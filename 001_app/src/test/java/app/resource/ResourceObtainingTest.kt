package app.resource

import android.content.Context
import android.net.ConnectivityManager
import app.codec.CommonUtils
import app.contract.ModelId
import app.contract.checkAsset
import app.devicefeature.AssetResourceImpl
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import config.api.AssetResourceCopy
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.AssetResourceRepository
import java.io.File
import utils.CommonUtils as ModelPaths

/**
 * A model's resource as the device pages ask for it (ModelId.checkAsset and the asset repository over
 * ResourceObtaining), with no network: the model's local directory answers with its parsed config; a
 * directory without its config, or no directory, is no resource.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ResourceObtainingTest {
    private val key = AssetResourceCopy::class.java.name
    private var saved = ServiceContainer.registry.container.definitions[key]
    private val model = ModelId(byteArrayOf(0x0A, 0x1B, 0x2C))

    @Before
    fun setUp() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        saved = ServiceContainer.registry.container.definitions[key]
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<AssetResourceCopy> { AssetResourceImpl(context) }
        }))
    }

    @After
    fun restore() {
        File(ModelPaths.getModelDirectory(model)).deleteRecursively()
        val saved = saved
        if (saved == null) ServiceContainer.registry.container.definitions.remove(key)
        else ServiceContainer.registry.container.definitions[key] = saved
    }

    @Test
    fun theLocalModelDirectoryAnswersOnlyWithItsConfig() = runBlocking {
        val dir = File(ModelPaths.getModelDirectory(model))
        assertEquals(false, model.checkAsset())
        dir.mkdirs()
        assertEquals(false, model.checkAsset())

        File(dir, "config_os12.xml").writeText("<config><version>3</version><major_type>8</major_type></config>")
        assertEquals(true, model.checkAsset())
        val repository = ServiceContainer.registry.resolve(AssetResourceRepository::class.java)
        val info = repository.queryConfigResource(model).getOrThrow()
        assertEquals("3", info.resourceData!!.version)
        assertEquals(8, info.resourceData!!.major)
        assertEquals(File(dir, "config_os12.xml").absolutePath, info.configPath)
    }

    @Test
    fun anUpdateRepairsALocalDirectoryThatLostItsConfig() {
        val context: Context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "sau/${model.text}").apply { mkdirs() }
        File(source, "config_os12.xml").writeText("<config><version>2</version></config>")
        val local = File(ModelPaths.getModelDirectory(model)).apply { mkdirs() }

        ModelResource.Loader.updateAndOpen(model, source.absolutePath).getOrThrow()
        assertEquals(true, File(local, "config_os12.xml").exists())
    }
}
