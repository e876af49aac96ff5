package com.heytap.nearx.cloudconfig.datasource

import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.stat.TaskStat
import com.heytap.nearx.net.ICloudHttpClient
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec

/**
 * The error paths of checking for and downloading configs, against this machine's loopback
 * address.
 */
@RunWith(RobolectricTestRunner::class)
class CloudConfigNetworkErrorsTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val publicKeyHex = keys.public.encoded.joinToString("") { "%02x".format(it) }
    private val dir = DirConfig(RuntimeEnvironment.getApplication(), Env.RELEASE, "test-product", "", "conditions", processName = "main")
    private val conditions = MatchConditions("main", "CN", "com.example", 7, "b1", "c1")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"

    private fun serve(path: String, body: () -> ByteArray) = server.createContext(path) { exchange ->
        val bytes = body()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun pack(configId: String, version: Int, content: String): ByteArray {
        val body = content.toByteArray().gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        return Buffer().writeShort(1).writeShort(1).writeInt(2 + configId.length + 4 + 1 + sign.size)
                .writeShort(configId.length).writeUtf8(configId).writeInt(version).writeByte(2).write(sign).write(body).readByteArray()
    }

    private fun request() = CheckUpdateRequest(ICloudHttpClient.DEFAULT, Logger(LogLevel.LEVEL_NONE), "test-product", conditions)

    @After
    fun stop() = server.stop(0)

    @Test
    fun aCheckWithNoServerAnswersMinusOneInsteadOfThrowing() {
        // nothing listens on port 1
        assertEquals(-1, request().requestUpdateConfig("http://127.0.0.1:1/v2/checkUpdate", emptyList(), 0).error_code)
    }

    @Test
    fun aDownloadWithABadSignatureIsRejected() {
        serve("/files/bad") { pack("bad", 1, "x").also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() } }
        val stat = TaskStat.newStat(100, "test-product", "bad", 2, 1, "com.example", emptyMap(), null, null) {}

        val ret = NetSourceDownCloudTask(dir, ICloudHttpClient.DEFAULT, stat, UpdateConfigItem("bad", 1, 2, "$base/files/bad"), publicKeyHex).execute()

        assertFalse(ret.isDataValid)
        assertEquals(-101, stat.taskStep)
        assertFalse(stat.isSuccess)
    }
}
