package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec

/**
 * Loading a config packaged with the app (as DataSourceManager does for hardcoded sources): the
 * signed package is checked and unpacked into the config's file.
 */
@RunWith(RobolectricTestRunner::class)
class LocalSourceCloudTaskTest {
    private val keys: KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val publicKeyHex = keys.public.encoded.joinToString("") { "%02x".format(it) }
    private val dir = DirConfig(RuntimeEnvironment.getApplication(), Env.RELEASE, "test-product", "", "conditions", processName = "main")

    /** magic, version, header length, id length, id, config version, type, signature, gzip body */
    private fun pack(configId: String, version: Int, type: Int, content: String, signer: KeyPair = keys): ByteArray {
        val body = content.toByteArray().gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(signer.private); update(body); sign() }
        val id = configId.toByteArray()
        return Buffer().writeShort(1).writeShort(1).writeInt(2 + id.size + 4 + 1 + sign.size)
                .writeShort(id.size).write(id).writeInt(version).writeByte(type).write(sign).write(body).readByteArray()
    }

    private fun load(bytes: ByteArray) = LocalSourceCloudTask(dir, bytes.inputStream(), publicKeyHex) { ConfigTrace(dir, it) }.execute()

    @Test
    fun loadsASignedLocalFileConfig() {
        val ret = load(pack("city_list", 3, 2, "{\"city\":\"Shenzhen\"}"))

        assertTrue(ret.isDataValid)
        assertEquals(Triple("city_list", 2, 3), ret.updateConfig!!.let { Triple(it.configId, it.configType, it.configVersion) })
        val path = FileHandleCloudTask(dir, ret).execute()
        assertEquals(dir.filePath("city_list", 3, 2), path)
        assertEquals("{\"city\":\"Shenzhen\"}", File(path).readText())
        assertFalse("the temp file is removed after unpacking", File(ret.tempConfigFile!!).exists())
    }

    @Test
    fun rejectsAPackageSignedWithAnotherKeyAndOneAlreadyImported() {
        val other = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        assertFalse(load(pack("a", 1, 2, "x", signer = other)).isDataValid)

        assertTrue(load(pack("a", 1, 2, "x")).isDataValid)
        // the same id and version is imported once only
        assertFalse(load(pack("a", 1, 2, "x")).isDataValid)
    }

    @Test
    fun anOlderPackageDoesNotReplaceTheStoredVersion() {
        FileHandleCloudTask(dir, load(pack("b", 5, 2, "new"))).execute()
        dir.updateConfigVersion("b", 5)

        val ret = load(pack("b", 4, 2, "old"))

        assertFalse(ret.isDataValid)
        assertEquals("new", File(dir.filePath("b", 5, 2)).readText())
    }

    @Test
    fun localConfigsKeepOnlyTheNewestVersionOfEachConfig() {
        File(dir.filePath("c", 1, 2)).writeText("v1")
        File(dir.filePath("c", 2, 2)).writeText("v2")
        File(dir.filePath("d", 7, 3)).mkdirs()

        val configs = dir.validateLocalConfigs().associateBy { it.configId }

        assertEquals(2, configs["c"]!!.configVersion)
        assertEquals(3, configs["d"]!!.configType)
        assertFalse(File(dir.filePath("c", 1, 2)).exists())
    }
}
