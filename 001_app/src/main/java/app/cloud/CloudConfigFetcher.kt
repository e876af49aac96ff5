/*
 * Builds a check-update request for a list of config items, sends it to a server and decodes the
 * reply. Stored device and app dimensions are filtered by a bit mask and wrapped into a
 * SystemCondition and a CheckUpdateConfigRequest. The request is protobuf-encoded, gzip-compressed
 * and Base64-encoded with the Base642 alphabet, then placed in the URL query. The HTTP call goes
 * through the injected call factory, and each outcome is logged through Logger2.
 */
package app.cloud

import app.condition.CheckUpdateConfigItem
import app.condition.CheckUpdateConfigRequest
import app.condition.CheckUpdateConfigResponse
import app.condition.ProtoInput
import app.condition.SystemCondition
import app.http.CallFactoryDelegate
import network.CallRequest
import network.CallResponse
import app.log4.Base642
import app.logger.Logger2
import app.remote.ConfigInfo
import okio.ByteString
import okio.GzipSink
import okio.buffer
import okio.sink
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeoutException

/**
 * 远程 配置请求
 */
class CloudConfigFetcher(
    private val httpClient: CallFactoryDelegate,
    private val logger: Logger2,
    private val appId: String,
    private val params: ConfigInfo
) {

    /**
     * Failure messages go through write under the "Request" tag, while a successful exchange is
     * logged with logger.log instead.
     */
    private fun log(message: String) {
        logger.write("Request", message)
    }

    /**
     * Returns the decoded response only for a 200 status with a body. On any other status, or on
     * an IOException or TimeoutException, it logs and returns a response holding just the status
     * code, or -1 when no response arrived. Other exceptions reach the caller.
     */
    fun fetchConfigs(
        items: ArrayList<CheckUpdateConfigItem>,
        dimensionsMask: Int,
        baseUrl: String
    ): CheckUpdateConfigResponse {
        // 按维度掩码的各个位选取参与请求的字段
        val dims = if (dimensionsMask > 0) {
            // With a positive mask each dimension is kept or replaced by its default according to
            // its own bit, while productId, preview and params are copied unchanged. A zero or
            // negative mask sends every stored field as is.
            ConfigInfo(
                params.productId,
                ConfigInfo.pick(params.regionCode, dimensionsMask, 9, ""),
                ConfigInfo.pick(params.packageName, dimensionsMask, 0, ""),
                ConfigInfo.pick(params.versionCode, dimensionsMask, 1, 0),
                ConfigInfo.pick(params.buildNumber, dimensionsMask, 2, ""),
                ConfigInfo.pick(params.channelId, dimensionsMask, 3, ""),
                ConfigInfo.pick(params.platformBrand, dimensionsMask, 4, ""),
                ConfigInfo.pick(params.platformAndroidVersion, dimensionsMask, 6, 0),
                ConfigInfo.pick(params.platformOsVersion, dimensionsMask, 5, ""),
                ConfigInfo.pick(params.model, dimensionsMask, 7, ""),
                ConfigInfo.pick(params.adgModel, dimensionsMask, 10, 0),
                params.preview,
                params.params
            )
        } else {
            params
        }


        val systemCondition = SystemCondition(
            packageName = dims.packageName,
            versionCode = dims.versionCode,
            buildNumber = dims.buildNumber,
            channelId = dims.channelId,
            platformBrand = dims.platformBrand,
            platformOsVersion = dims.platformOsVersion,
            android_api_level = dims.platformAndroidVersion,
            model = dims.model,
            funcDimension = dims.regionCode,
            adgModel = dims.adgModel,
            preview = dims.preview
        )

        // The product id sent is the constructor's appId, not the productId held in the config
        // info.
        val systemContext = CheckUpdateConfigRequest(
            configs = items,
            productId = appId,
            systemCondition = systemCondition,
            customConfig = dims.params,
            ext = ByteString.EMPTY
        )

        val requestBody = CheckUpdateConfigRequest.ADAPTER.encode(systemContext)
        val compressedBuffer = ByteArrayOutputStream(requestBody.size)
        // The gzip sink must be closed before toByteArray so the gzip trailer is flushed; the
        // block's value, kept in byteCount, is the whole compressed body.
        val byteCount = compressedBuffer.use { stream ->
            GzipSink(stream.sink()).buffer().use { it.write(requestBody) }
            stream.toByteArray()
        }

        // 以 Base642 的字符表对压缩后的数据做 Base64 编码
        val table = Base642.ALPHABET
        // Gives four output characters per three input bytes, rounded up. For example, 4
        // compressed bytes give (4+2)/3*4 = 8: the loop fills the first 4 and the tail branch the
        // last 4.
        val encodedSize = (byteCount.size + 2) / 3 * 4
        var encoded = ByteArray(encodedSize)
        val fullGroups = byteCount.size / 3 * 3
        var src = 0
        var dst = 0
        while (src < fullGroups) {
            // Packs three bytes into a 24-bit value and emits its four 6-bit groups from the top
            // down; masking with 0xff keeps negative bytes from sign-extending.
            val bits = ((byteCount[src].toInt() and 0xff) shl 16) or
                    ((byteCount[src + 1].toInt() and 0xff) shl 8) or
                    (byteCount[src + 2].toInt() and 0xff)
            encoded[dst] = table[(bits ushr 18) and 0x3f].code.toByte()
            encoded[dst + 1] = table[(bits ushr 12) and 0x3f].code.toByte()
            encoded[dst + 2] = table[(bits ushr 6) and 0x3f].code.toByte()
            encoded[dst + 3] = table[bits and 0x3f].code.toByte()
            src += 3
            dst += 4
        }
        // One leftover byte yields two characters plus "=="; two leftover bytes yield three
        // characters plus "=". For example, 5 bytes leave bytes 3 and 4 for this branch.
        if (src < byteCount.size) {
            val first = byteCount[src].toInt() and 0xff
            encoded[dst] = table[first shr 2].code.toByte()
            if (src + 1 == byteCount.size) {
                encoded[dst + 1] = table[(first shl 4) and 0x3f].code.toByte()
                encoded[dst + 2] = '='.code.toByte()
                encoded[dst + 3] = '='.code.toByte()
            } else {
                val second = byteCount[src + 1].toInt() and 0xff
                encoded[dst + 1] = table[((first shl 4) and 0x3f) or (second shr 4)].code.toByte()
                encoded[dst + 2] = table[(second shl 2) and 0x3f].code.toByte()
                encoded[dst + 3] = '='.code.toByte()
            }
            dst += 4
        }
        if (dst != encodedSize) {
            encoded = encoded.copyOf(dst)
        }
        // Every output byte is a single-byte character, so ISO-8859-1 maps them to characters one
        // to one.
        val data = String(encoded, Charsets.ISO_8859_1)

        // Joins with & when the base URL already carries a query, otherwise starts one with ?.
        val url = (if (baseUrl.contains("?", false)) {
            baseUrl + "&"
        } else {
            baseUrl + "?"
        }) + "body=" + data + "&cloudConfigVersion=2.3.9"

        val builder = CallRequest.Builder()
        builder.url = url
        builder.addHeader("cloud_conf_product_id", systemContext.productId.orEmpty())
        builder.timeouts(10000, 10000, -1)
        val request = builder.build()
        var response: CallResponse? = null
        try {
            response = this@CloudConfigFetcher.httpClient.execute(request)
            val x = response.code
            val bc = response.body
            // body is a function that is invoked to read the bytes; only a 200 with a non-null
            // result is decoded as a protobuf response.
            if (x == 200 && bc.invoke() != null) {
                val byteArray = bc.invoke() ?: throw NullPointerException()
                val result = CheckUpdateConfigResponse.ADAPTER.decode(ProtoInput.wrap(byteArray))
                val string =
                    "url: ${request.url} \n request: $systemContext \n response: $result"
                this@CloudConfigFetcher.logger.log("Request", string)
                return result
            }
            this@CloudConfigFetcher.log(
                "url: " + request.url + " , request: " + systemContext + " \n error " + "response: code[" + response.code + "], reason: " + response.message + ", \n header["
                        + response.headers + "],\n" + " body:[" + bc.invoke()
                    ?.toString(Charsets.UTF_8) + "] "
            )
        } catch (e: IOException) {
            this@CloudConfigFetcher.log(
                "url: " + request.url + " , request: " + systemContext + " \n error :" + e
                        + " "
            )
        } catch (e2: TimeoutException) {
            this@CloudConfigFetcher.log(
                "url: " + request.url + " , request: " + systemContext + " \n error :" + e2
                        + "  "
            )
        }
        val fa = response?.code ?: -1
        val result = CheckUpdateConfigResponse(fa)
        return result
    }

}
