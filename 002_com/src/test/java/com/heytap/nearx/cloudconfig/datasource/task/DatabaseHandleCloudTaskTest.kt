package com.heytap.nearx.cloudconfig.datasource.task

import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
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
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec

/**
 * A signed database config (type 1), as DataSourceManager hands it on: unpacked to its versioned file, which must open,
 * then served row by row by the entity provider of its type.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseHandleCloudTaskTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val dir = DirConfig(RuntimeEnvironment.getApplication(), Env.RELEASE, "db-product", "", "conditions", processName = "main")

    private fun load(configId: String, version: Int, content: ByteArray): SourceDownRet {
        val body = content.gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        val id = configId.toByteArray()
        val bytes = Buffer().writeShort(1).writeShort(1).writeInt(2 + id.size + 4 + 1 + sign.size)
            .writeShort(id.size).write(id).writeInt(version).writeByte(1).write(sign).write(body).readByteArray()
        return LocalSourceCloudTask(dir, bytes.inputStream(), keys.public.encoded.joinToString("") { "%02x".format(it) }) {
            ConfigTrace(dir, it)
        }.execute()
    }

    @Test
    fun aDatabaseConfigIsUnpackedToItsVersionedFileAndItsRowsQueried() {
        val source = File(RuntimeEnvironment.getApplication().cacheDir, "source.db")
        SQLiteDatabase.openOrCreateDatabase(source, null).use {
            it.execSQL("CREATE TABLE CoreEntity(_id INTEGER PRIMARY KEY, " + (1..20).joinToString { i -> "data$i TEXT DEFAULT ''" } + ")")
            it.execSQL("INSERT INTO CoreEntity(data1, data2) VALUES('Shenzhen', 'Guangdong')")
            it.execSQL("INSERT INTO CoreEntity(data1, data2) VALUES('Wuhan', 'Hubei')")
        }
        val ret = load("cities", 4, source.readBytes())
        assertTrue(ret.isDataValid)

        val (ok, path) = DatabaseHandleCloudTask(dir, ret).execute()
        assertTrue(ok)
        assertEquals(dir.filePath("cities", 4, 1), path)
        assertFalse("the temp file is removed after unpacking", File(ret.tempConfigFile!!).exists())
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data1 FROM CoreEntity", null).use { assertTrue(it.moveToFirst()); assertEquals("Shenzhen", it.getString(0)) }
        }

        val trace = ConfigTrace(dir, "cities", 1, 4, path)
        @Suppress("UNCHECKED_CAST")
        val provider = EntityProvider.DEFALUT.newEntityProvider(RuntimeEnvironment.getApplication(), trace) as EntityProvider<CoreEntity>
        fun query(exact: Map<String, String> = emptyMap(), like: Map<String, String> = emptyMap()) =
            provider.queryEntities(EntityQueryParams("cities", exact.toMutableMap(), like.toMutableMap())).map { it.data1 }
        // Nothing is served before the config is known to be on the device.
        assertEquals(emptyList<String>(), query())
        trace.changeState(ConfigTrace.STATE_UPDATED)
        assertEquals(listOf("Shenzhen", "Wuhan"), query())
        assertEquals(listOf("Wuhan"), query(exact = mapOf("data2" to "Hubei")))
        assertEquals(listOf("Shenzhen"), query(like = mapOf("data2" to "dong")))
    }
}
