package app.devicefeature

import android.content.Context
import android.os.Environment
import app.contract.ModelId
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import config.api.Updater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import utils.CommonUtils
import java.io.File
import java.nio.file.Files

/**
 * A software update of a model's resource: the program's updater copies the newer resource from the update
 * folder into the local model directory and raises the model image version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [ResourceSchedulerTest.TempDataDirectory::class])
class ResourceSchedulerTest {
    /** The device's data directory (where software updates put their resources) in a folder of this test's own. */
    @Implements(Environment::class)
    class TempDataDirectory : ShadowEnvironment() {
        companion object {
            val directory: File by lazy { Files.createTempDirectory("data").toFile() }

            @JvmStatic
            @Implementation
            fun getDataDirectory(): File = directory
        }
    }

    @Test
    fun aModelUpdateCopiesTheNewerResourceToTheLocalModelDirectory() {
        System.load(System.getProperty("cpkit.library"))
        val context = RuntimeEnvironment.getApplication()
        val model = ModelId(byteArrayOf(0x0A, 0x1B, 0x2C))
        val source = File(Environment.getDataDirectory(), "oplus/common/sau_res/res/sys_oaf_model_0a1b2c/sys_oaf_model_0a1b2c")
        assertTrue(source.mkdirs() || source.isDirectory)
        File(source, "config_os12.xml").writeText("<config><version>3</version></config>")
        val prefs = context.getSharedPreferences("oaf_model_image", Context.MODE_PRIVATE)
        try {
            ServiceContainer.resolve(Updater::class.java).checkForUpdate(model)

            val copied = File(CommonUtils.getModelDirectory(model), "config_os12.xml")
            val deadline = System.currentTimeMillis() + 10_000
            while (prefs.getInt("model_image_version", 0) == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals(1, prefs.getInt("model_image_version", 0))
            assertTrue(copied.readText().contains("<version>3</version>"))
        } finally {
            TempDataDirectory.directory.deleteRecursively()
        }
    }
}
