package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A signed plugin config (type 3): a zip of plugin files and a TapManifest listing their MD5s. */
@RunWith(RobolectricTestRunner::class)
class PluginFileHandlerCloudTaskTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val dir = DirConfig(RuntimeEnvironment.getApplication(), Env.RELEASE, "plugin-product", "", "conditions", processName = "main")
    private val plugin = "plugin code".toByteArray()

    private fun md5(bytes: ByteArray) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)))

    private fun load(configId: String, listedMd5: String): SourceDownRet {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("TapManifest"))
                z.write(TapManifest.ADAPTER.encode(TapManifest(artifactId = configId, pluginList = listOf(PluginInfo("p", listedMd5)))))
                z.putNextEntry(ZipEntry("p.apk"))
                z.write(plugin)
            }
        }.toByteArray()
        val body = zip.gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        val id = configId.toByteArray()
        val bytes = Buffer().writeShort(1).writeShort(1).writeInt(2 + id.size + 4 + 1 + sign.size)
            .writeShort(id.size).write(id).writeInt(1).writeByte(3).write(sign).write(body).readByteArray()
        return LocalSourceCloudTask(dir, bytes.inputStream(), keys.public.encoded.joinToString("") { "%02x".format(it) }) {
            ConfigTrace(dir, it)
        }.execute()
    }

    @Test
    fun pluginsAreUnpackedAndTheManifestKeptOnlyWhenEveryFileMatchesAListedMd5() {
        val ret = load("maps", md5(plugin))
        assertTrue(ret.isDataValid)
        val manifest = PluginFileHandlerCloudTask(dir, ret).execute()
        assertEquals(listOf("p"), manifest.pluginList.map { it.pluginName })
        assertTrue(File(dir.filePath("maps", 1, 3), "p.apk").readBytes().contentEquals(plugin))

        val tampered = PluginFileHandlerCloudTask(dir, load("voice", md5("other".toByteArray()))).execute()
        assertTrue(tampered.pluginList.isEmpty())
    }
}
