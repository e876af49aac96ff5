package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.gzip
import android.database.sqlite.SQLiteDatabase
import cloudconfig.annotation.ConfigMethod
import cloudconfig.annotation.FieldIndex
import cloudconfig.annotation.FieldName
import cloudconfig.annotation.RawParam
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.net.INetworkCallback
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Loading a cloud configuration through the client as the program builds it, from a config
 * server on this machine (the update url setting points at loopback; the test env's signature
 * key setting at a key made here).
 */
@RunWith(RobolectricTestRunner::class)
class CloudConfigCtrlTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val checks = mutableListOf<CheckUpdateConfigRequest>()

    init {
        System.setProperty("testenv.cloudConfigSignatureKey", keys.public.encoded.joinToString("") { "%02x".format(it) })
    }

    @After
    fun stop() = server.stop(0)

    private fun serve(path: String, code: Int = 200, body: () -> ByteArray) = server.createContext(path) { exchange ->
        if (exchange.requestMethod == "POST") synchronized(checks) { checks += CheckUpdateConfigRequest.ADAPTER.decode(exchange.requestBody.readBytes()) }
        val bytes = body()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    open class City {
        @FieldIndex(index = 1)
        var name: String = ""

        @FieldIndex(index = 2)
        var code: Int = 0
    }

    interface CityService {
        @ConfigMethod(configId = "cities")
        fun city(@FieldName("name") name: String, @RawParam default: City?): City?
    }

    interface MapsService {
        @ConfigMethod(configId = "maps")
        fun manifest(): TapManifest?
    }

    /** A database config: one CoreEntity table of text columns data1..data20. */
    private fun cityDatabase(): ByteArray {
        val file = File.createTempFile("cities", ".db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE CoreEntity (_id INTEGER PRIMARY KEY, ${(1..20).joinToString { "data$it TEXT NOT NULL DEFAULT ''" }})")
            db.execSQL("INSERT INTO CoreEntity (data1, data2) VALUES (?, ?)", arrayOf("Shenzhen", "755"))
            db.execSQL("INSERT INTO CoreEntity (data1, data2) VALUES (?, ?)", arrayOf("Beijing", "10"))
        }
        return file.readBytes()
    }

    private fun pack(configId: String, version: Int, content: String, type: Int = 2) = pack(configId, version, content.toByteArray(), type)

    private fun pack(configId: String, version: Int, content: ByteArray, type: Int): ByteArray {
        val body = content.gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        return Buffer().writeShort(1).writeShort(1).writeInt(2 + configId.length + 4 + 1 + sign.size)
                .writeShort(configId.length).writeUtf8(configId).writeInt(version).writeByte(type).write(sign).write(body).readByteArray()
    }

    @Volatile
    private var online = false

    /**
     * Built off the main thread, so that the client's start, and its own first check (offline), have run when this
     * returns. The network stays off until a test's own check: a config first asked for while online is also
     * preloaded in the background, which would race that check.
     */
    private fun build(productId: String, vararg local: ByteArray, configure: CloudConfigCtrl.Builder.() -> Unit = {}): CloudConfigCtrl {
        var ctrl: CloudConfigCtrl? = null
        thread {
            ctrl = CloudConfigCtrl.Builder()
                    .productId(productId)
                    .hardcodeConfigs(*local.map { bytes -> object : IHardcodeSources { override fun sourceBytes() = bytes } }.toTypedArray())
                    .apiEnv(Env.TEST)
                    .configUpdateUrl("$base/v2/checkUpdate")
                    .setBuildInfo(ApkBuildInfo("channel", "build1", "CN"))
                    .networkCallback(object : INetworkCallback { override fun isNetworkAvailable() = online })
                    .apply(configure)
                    .build(RuntimeEnvironment.getApplication())
        }.join()
        return ctrl!!
    }

    @Test
    fun loadsANewFileConfigFromTheServer() {
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("city_list", 4, 2, "$base/files/city_list")), "load-product", 9))
        }
        serve("/files/city_list") { pack("city_list", 4, "{\"city\":\"Shenzhen\"}") }
        val ctrl = build("load-product")
        val loaded = CountDownLatch(1)
        var content = ""

        ctrl.fileService().observeFile("city_list") { _, file -> content = file.readText(); loaded.countDown() }
        online = true
        assertTrue(ctrl.checkUpdate())

        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        assertEquals("{\"city\":\"Shenzhen\"}", content)
        assertEquals(4, ctrl.trace("city_list").configVersion)
        assertTrue(checks.any { check -> check.product_id == "load-product" && check.item_list.any { it.config_code == "city_list" } })
    }

    @Test
    fun aPluginConfigFromTheServerIsUnpackedAndItsFolderHandedToTheObserver() {
        val plugin = "plugin code".toByteArray()
        val md5 = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(plugin)))
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("TapManifest"))
                z.write(TapManifest.ADAPTER.encode(TapManifest(artifactId = "maps", pluginList = listOf(PluginInfo("p", md5)))))
                z.putNextEntry(ZipEntry("p.apk"))
                z.write(plugin)
            }
        }.toByteArray()
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("maps", 3, 3, "$base/files/maps")), "plugin-product", 5))
        }
        serve("/files/maps") { pack("maps", 3, zip, 3) }
        val ctrl = build("plugin-product")
        val loaded = CountDownLatch(1)
        var folder: File? = null

        ctrl.fileService().observeFile("maps") { _, file -> if (File(file, "p.apk").isFile) { folder = file; loaded.countDown() } }
        online = true
        assertTrue(ctrl.checkUpdate())

        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        assertTrue(File(folder, "p.apk").readBytes().contentEquals(plugin))
        assertEquals(3, ctrl.trace("maps").configVersion)
        // a service reading the plugin config gets its manifest, each plugin with its unpacked file
        // The observer may hear the folder before the trace records it: the manifest is read again (bounded) until it does.
        val service = ctrl.create(MapsService::class.java, "maps", 3)
        val deadline = System.currentTimeMillis() + 5_000
        var manifest = service.manifest()!!
        while (manifest.artifactId == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            manifest = service.manifest()!!
        }
        assertEquals("maps", manifest.artifactId)
        assertEquals(listOf("p" to File(folder, "p.apk").path), manifest.pluginList.map { it.pluginName to it.path })
    }

    @Test
    fun aPluginTheManifestListsWithoutItsFileIsLeftOutOfTheManifestAServiceReads() {
        val plugin = "plugin code".toByteArray()
        val md5 = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(plugin)))
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("TapManifest"))
                z.write(TapManifest.ADAPTER.encode(TapManifest(artifactId = "maps", pluginList = listOf(PluginInfo("p", md5), PluginInfo("q", md5)))))
                z.putNextEntry(ZipEntry("p.apk"))
                z.write(plugin)
            }
        }.toByteArray()
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("maps", 3, 3, "$base/files/maps")), "partial-plugin-product", 5))
        }
        serve("/files/maps") { pack("maps", 3, zip, 3) }
        val ctrl = build("partial-plugin-product")
        val loaded = CountDownLatch(1)
        ctrl.fileService().observeFile("maps") { _, file -> if (File(file, "p.apk").isFile) loaded.countDown() }
        online = true
        assertTrue(ctrl.checkUpdate())
        assertTrue(loaded.await(10, TimeUnit.SECONDS))

        val service = ctrl.create(MapsService::class.java, "maps", 3)
        val deadline = System.currentTimeMillis() + 5_000
        var manifest = service.manifest()
        while (manifest?.artifactId == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            manifest = service.manifest()
        }
        assertEquals(listOf("p"), manifest!!.pluginList.map { it.pluginName })
    }

    @Test
    fun aServiceCanBeLoggedAndKeptInAHashSet() {
        val service = build("proxy-product").create(CityService::class.java, "cities", 1)
        assertTrue(service.toString().isNotEmpty())
        assertTrue(hashSetOf<Any>(service).contains(service))
    }

    @Test
    fun aServiceQueriesADatabaseConfigByField() {
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("cities", 2, 1, "$base/files/cities")), "db-product", 3))
        }
        serve("/files/cities") { pack("cities", 2, cityDatabase(), 1) }
        val ctrl = build("db-product")
        val service = ctrl.create(CityService::class.java, "cities", 1)
        val fallback = City()
        assertTrue(service.city("Shenzhen", fallback) === fallback)

        online = true
        assertTrue(ctrl.checkUpdate())
        val deadline = System.currentTimeMillis() + 10_000
        var city = service.city("Shenzhen", fallback)
        while (city === fallback && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            city = service.city("Shenzhen", fallback)
        }

        assertEquals(755, city!!.code)
        assertEquals(2, ctrl.trace("cities").configVersion)
        assertTrue(service.city("Hangzhou", fallback) === fallback)
    }

    @Test
    fun configsTheServerStoppedDoesNotKnowOrDeletedAreEachMarkedFailedWithTheirOwnCode() {
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200, listOf(UpdateConfigItem("stopped", 0, 2),
                    UpdateConfigItem("unknown", -2, 2), UpdateConfigItem("deleted", -1, 2)), "negative-product", 2))
        }
        val ctrl = build("negative-product")
        val ids = listOf("stopped", "unknown", "deleted")
        ids.forEach { ctrl.fileService().observeFile(it) { _, _ -> } }

        online = true
        assertTrue(ctrl.checkUpdate())
        val deadline = System.currentTimeMillis() + 10_000
        // -4: first asked for while offline
        while (ids.any { ctrl.trace(it).currStep.let { step -> step >= 0 || step == -4 } } && System.currentTimeMillis() < deadline) Thread.sleep(50)

        assertEquals(listOf(-3, -2, -8), ids.map { ctrl.trace(it).currStep })
        assertTrue(checks.single().item_list.map { it.config_code }.containsAll(ids))
    }

    @Test
    fun aConfigShippedWithTheAppIsServedAtOnceAndNotDownloadedWhenTheServerHasNoNewerVersion() {
        var downloads = 0
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200, listOf(UpdateConfigItem("rules", 3, 2, "$base/files/rules"),
                    UpdateConfigItem("limits", 1, 2, "$base/files/limits")), "local-product", 4))
        }
        listOf("rules", "limits").forEach { serve("/files/$it") { downloads++; pack(it, 9, "{\"from\":\"server\"}") } }
        val ctrl = build("local-product", pack("rules", 3, "{\"rules\":\"shipped\"}"), pack("limits", 2, "{\"limits\":\"shipped\"}"))
        val contents = mutableMapOf<String, String>()
        listOf("rules", "limits").forEach { id -> ctrl.fileService().observeFile(id) { _, file -> contents[id] = file.readText() } }
        assertEquals(mapOf("rules" to "{\"rules\":\"shipped\"}", "limits" to "{\"limits\":\"shipped\"}"), contents)

        online = true
        assertTrue(ctrl.checkUpdate())
        val deadline = System.currentTimeMillis() + 10_000
        while (listOf("rules", "limits").any { ctrl.trace(it).currStep != -5 } && System.currentTimeMillis() < deadline) Thread.sleep(50)

        // the same version and an older one on the server both keep the shipped file
        assertEquals(listOf(-5, -5), listOf("rules", "limits").map { ctrl.trace(it).currStep })
        assertEquals(listOf(3, 2), listOf("rules", "limits").map { ctrl.trace(it).configVersion })
        assertEquals(0, downloads)
    }

    @Test
    fun aFailedCheckMarksTheConfigFailedAndAnotherCheckWaits() {
        serve("/v2/checkUpdate", 500) { ByteArray(0) }
        val ctrl = build("failing-product")
        ctrl.fileService().observeFile("rules") { _, _ -> }

        online = true
        assertTrue(ctrl.checkUpdate())
        val trace = ctrl.trace("rules")
        val deadline = System.currentTimeMillis() + 10_000
        while (trace.currStep != -101 && System.currentTimeMillis() < deadline) Thread.sleep(50)

        assertEquals(-101, trace.currStep)
        assertFalse(File(trace.configPath).isFile)
        // a check was sent less than 120 s ago: the next one is refused without a request
        assertFalse(ctrl.checkUpdate())
    }

    @Test
    fun aDatabaseConfigIsQueriedByConditionsWithoutAService() {
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("cities", 2, 1, "$base/files/cities")), "query-product", 3))
        }
        serve("/files/cities") { pack("cities", 2, cityDatabase(), 1) }
        val ctrl = build("query-product")
        val beijing = { ctrl.from("cities").where(mapOf("name" to "Beijing")).query(City::class.java) }
        assertNull(beijing())

        online = true
        assertTrue(ctrl.checkUpdate())
        val deadline = System.currentTimeMillis() + 10_000
        while (beijing() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)

        assertEquals(10, beijing()!!.code)
        assertEquals(listOf("Shenzhen"), ctrl.from("cities").whereLike(mapOf("name" to "zhen")).queryList(City::class.java).map { it.name })
        assertEquals(listOf("Shenzhen", "Beijing"), ctrl.from("cities").queryList(City::class.java).map { it.name })
        val none = City()
        assertSame(none, ctrl.from("cities").where(mapOf("name" to "Hangzhou")).defaultValue(none).query(City::class.java))
        // a default of a subclass of the entity's type is one of that type
        val capital = object : City() {}
        assertSame(capital, ctrl.from("cities").where(mapOf("name" to "Hangzhou")).defaultValue(capital).query(City::class.java))
        // a default value of another type than the entity's is refused before any query
        assertThrows(IllegalArgumentException::class.java) { ctrl.from("cities").defaultValue("none").query(City::class.java) }
    }

    @Test
    fun aDefaultConfigIsCheckedUnderTheIdItsParserGivesWithoutBeingAskedFor() {
        val checked = CountDownLatch(1)
        serve("/v2/checkUpdate") {
            checked.countDown()
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200, listOf(UpdateConfigItem("city_table", 2, 1, "$base/files/city_table")), "default-product", 3))
        }
        serve("/files/city_table") { pack("city_table", 2, cityDatabase(), 1) }
        val parser = object : ConfigParser {
            override fun configInfo(service: Class<*>) = "city_table" to 1
        }
        val ctrl = build("default-product") { defaultConfigs(parser, CityService::class.java) }

        online = true
        assertTrue(ctrl.checkUpdate())

        assertTrue(checked.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("city_table"), synchronized(checks) { checks.single().item_list.map { it.config_code } })
        assertEquals("city_table" to 1, ctrl.innerConfigInfo(CityService::class.java))
    }

    @Test
    fun aShippedConfigTheServerDeletesIsRemovedFromTheDevice() {
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200, listOf(UpdateConfigItem("rules", -1, 2)), "delete-product", 4))
        }
        val ctrl = build("delete-product", pack("rules", 3, "{\"rules\":\"shipped\"}"))
        val shipped = File(ctrl.trace("rules").configPath)
        assertTrue(shipped.isFile)

        online = true
        assertTrue(ctrl.checkUpdate())
        val trace = ctrl.trace("rules")
        val deadline = System.currentTimeMillis() + 10_000
        while (trace.state != ConfigTrace.STATE_DELETED && System.currentTimeMillis() < deadline) Thread.sleep(50)

        assertEquals(ConfigTrace.STATE_DELETED, trace.state)
        assertFalse(shipped.exists())
        assertEquals(-1, trace.configVersion)
    }

    @Test
    fun aClientOnTheDynamicAreaHostChecksAtTheHostOfItsRegion() {
        // the test env's config host setting points at this machine
        System.setProperty("testenv.cloudConfigUrl", base)
        serve("/v2/checkUpdate") {
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                    listOf(UpdateConfigItem("city_list", 4, 2, "$base/files/city_list")), "area-product", 9))
        }
        serve("/files/city_list") { pack("city_list", 4, "{\"city\":\"Shenzhen\"}") }
        val ctrl = try {
            build("area-product") { areaHost(DynamicAreaHost()) }.also { ctrl ->
                val loaded = CountDownLatch(1)
                ctrl.fileService().observeFile("city_list") { _, _ -> loaded.countDown() }
                online = true
                assertTrue(ctrl.checkUpdate())
                assertTrue(loaded.await(10, TimeUnit.SECONDS))
            }
        } finally {
            System.clearProperty("testenv.cloudConfigUrl")
        }

        assertEquals(4, ctrl.trace("city_list").configVersion)
        assertTrue(synchronized(checks) { checks.single().product_id == "area-product" })
    }
}
