package zalmefen

import android.content.ContextWrapper
import android.content.res.AssetManager
import app.common.AppUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CopyResCoroutineTest {

    /** The assets' top-level "modelId" folder holds model "abc"; its old internal copy is renewed. */
    @Test
    fun aModelFolderOfTheAssetsRenewsItsInternalCopy() = runBlocking {
        val host = RuntimeEnvironment.getApplication()
        val apk = File(host.cacheDir, "models.apk")
        ZipOutputStream(apk.outputStream()).use {
            for (name in listOf("assets/modelId/", "assets/modelId/abc/", "assets/modelId/abc/config_os12.xml")) {
                it.putNextEntry(ZipEntry(name))
            }
            it.write("<resource><version>3</version></resource>".toByteArray())
        }
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance().apply { addAssetPath(apk.path) }
        val context = object : ContextWrapper(host) {
            override fun getAssets() = assets
        }
        val stale = File(AppUtils.getProtectedContext(context).filesDir, "modelId/abc/old.png")
        stale.parentFile!!.mkdirs()
        stale.writeText("old")

        CopyResCoroutine(ZalmeFenCopy(context)).copyRes()

        assertFalse(stale.exists())
    }
}
